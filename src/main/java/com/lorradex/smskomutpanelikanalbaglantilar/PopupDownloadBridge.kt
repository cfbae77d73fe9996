package com.lorradex.smskomutpanelikanalbaglantilar

import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONException

class PopupDownloadBridge(
    private val activity: WebViewActivity,
    private val api: AndroidAPI,
    private val target: WebView,
) {

    @JavascriptInterface
    fun onBlobDownloaded(dataUrl: String, fileName: String, mimeType: String) {
        activity.downloadDataUri(dataUrl, fileName, mimeType)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun onBlobDownloadError(message: String) {
        api.onBlobDownloadError(message)
    }

    @JavascriptInterface
    fun downloadBlobUrl(blobUrl: String, fileName: String, mimeType: String) {
        // Passes its own WebView and NAME along, so the blob is handled in the page that asked for
        // it.
        api.downloadBlobUrlIn(target, NAME, blobUrl, fileName, mimeType)
    }

    @JavascriptInterface
    fun downloadDataUri(dataUri: String, fileName: String, mimeType: String) {
        // Behaves exactly like onBlobDownloaded, forwarding the same arguments to the activity.
        activity.downloadDataUri(dataUri, fileName, mimeType)
    }

    companion object {
        const val NAME = "LorraDexDownloads"
    }
}
