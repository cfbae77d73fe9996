package com.lorradex.smskomutpanelikanalbaglantilar

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import actions.Action
import org.json.JSONObject
import java.io.File

/**
 * The main window's script interface, exposed to page script under [NAME]. Script calls arrive on
 * a WebView background thread; ad calls are moved to the main thread.
 */
class AndroidAPI(
    private val activity: WebViewActivity,
    private val adMob: AdMobBridge,
) {
    private val handler = Handler(Looper.getMainLooper())

    private fun onUi(action: Action) {
        handler.post(androidx.camera.core.processing.p_2(5, action))
    }

    /** Sends an event to the page (see [dispatchPageEvent]); safe on any thread. */
    fun emit(event: String, payload: JSONObject) {
        handler.post(androidx.camera.core.q_2(this, event, payload.toString(), 1))
    }

    /**
     * Reads a blob: URL inside [target] (a blob resolves only in the page that made it) and hands
     * the data URL back through the object named [bridgeName] in that window.
     */
    fun downloadBlobUrlIn(target: WebView, bridgeName: String, blobUrl: String, fileName: String, mimeType: String) {
        val bridge = "window[${JSONObject.quote(bridgeName)}]"
        val script = "fetch(${JSONObject.quote(blobUrl)}).then(function(r){return r.blob()}).then(function(b){" +
            "var f=new FileReader();f.onloadend=function(){if(f.error)$bridge.onBlobDownloadError(String(f.error));" +
            "else $bridge.onBlobDownloaded(f.result,${JSONObject.quote(fileName)},${JSONObject.quote(mimeType)})};" +
            "f.readAsDataURL(b)}).catch(function(e){$bridge.onBlobDownloadError(String(e))})"
        handler.post(androidx.camera.core.q_2(target, this, script, 2))
    }

    @JavascriptInterface
    fun onBlobDownloaded(dataUrl: String, fileName: String, mimeType: String) {
        activity.downloadDataUri(dataUrl, fileName, mimeType)
    }

    @JavascriptInterface
    fun onBlobDownloadError(message: String) {
        handler.post(androidx.camera.core.e_2(5, this, message))
    }

    @JavascriptInterface
    fun downloadBlobUrl(blobUrl: String, fileName: String, mimeType: String) {
        downloadBlobUrlIn(activity.webView, NAME, blobUrl, fileName, mimeType)
    }

    @JavascriptInterface
    fun downloadDataUri(dataUri: String, fileName: String, mimeType: String) {
        activity.downloadDataUri(dataUri, fileName, mimeType)
    }

    @JavascriptInterface fun loadBanner(adUnitId: String, position: String) = onUi { adMob.loadBanner(adUnitId, position) }
    @JavascriptInterface fun showBanner() = onUi { adMob.showBanner() }
    @JavascriptInterface fun hideBanner() = onUi { adMob.hideBanner() }
    @JavascriptInterface fun setBannerPosition(position: String) = onUi { adMob.setBannerPosition(position) }
    @JavascriptInterface fun loadInterstitial(adUnitId: String) = onUi { adMob.loadInterstitial(adUnitId) }
    @JavascriptInterface fun showInterstitial() = onUi { adMob.showInterstitial() }
    @JavascriptInterface fun loadRewarded(adUnitId: String) = onUi { adMob.loadRewarded(adUnitId) }
    @JavascriptInterface fun showRewarded(rewardCallback: String?) = onUi { adMob.showRewarded(rewardCallback) }
    @JavascriptInterface fun initialize() = onUi { adMob.initializeFromJs() }
    @JavascriptInterface fun showPrivacyOptions() = onUi { adMob.showPrivacyOptions() }
    @JavascriptInterface fun resetConsent() = onUi { adMob.resetConsent() }
    @JavascriptInterface fun getConsentStatus(): String = adMob.consentStatusJson().toString()
    @JavascriptInterface fun isInitialized(): Boolean = adMob.isInitialized()
    @JavascriptInterface fun isBannerLoaded(): Boolean = adMob.isBannerLoaded
    @JavascriptInterface fun isInterstitialLoaded(): Boolean = adMob.isInterstitialLoaded()
    @JavascriptInterface fun isRewardedLoaded(): Boolean = adMob.isRewardedLoaded()
    @JavascriptInterface fun canRequestAds(): Boolean = adMob.canRequestAds()
    @JavascriptInterface fun isPrivacyOptionsRequired(): Boolean = adMob.isPrivacyOptionsRequired
    @JavascriptInterface fun getBannerId(): String? = adMob.bannerId
    @JavascriptInterface fun getInterstitialId(): String? = adMob.interstitialId
    @JavascriptInterface fun getRewardedId(): String? = adMob.rewardedId

    companion object {
        /** The name page script reaches this object by: window.AndroidAPI. */
        const val NAME = "AndroidAPI"

        /** Runs a page request on the main thread. */
        @JvmStatic
        fun runAction(action: Action) {
            action.run()
        }

        /**
         * Delivers an event to the page in the main window, trusted pages only, as
         * `window.dispatchEvent(new CustomEvent(event, {detail: payload}))`.
         */
        @JvmStatic
        fun dispatchPageEvent(api: AndroidAPI, event: String, payload: String) {
            val activity = api.activity
            if (activity.isDestroyed || !activity.isTrustedPageShown()) return
            activity.webView.evaluateJavascript(
                "window.dispatchEvent(new CustomEvent(${JSONObject.quote(event)},{detail:$payload}))", null,
            )
        }

        /** Runs a script in [target], a WebView of the activity. */
        @JvmStatic
        fun runInWebView(target: WebView, api: AndroidAPI, script: String) {
            if (!api.activity.isDestroyed) target.evaluateJavascript(script, null)
        }

        /** A blob could not be read: the page gets downloadFailed, the user the message. */
        @JvmStatic
        fun reportBlobError(api: AndroidAPI, message: String) {
            api.emit("downloadFailed", JSONObject().put("message", message))
            WebViewActivity.showMessage(api.activity, message)
        }

        /** Background thread: writes a data: URI into the downloads folder and reports the file to the activity. */
        @JvmStatic
        fun saveDataUri(api: AndroidAPI, dataUri: String, fileName: String, mimeType: String) {
            val activity = api.activity
            try {
                val comma = dataUri.indexOf(',')
                require(dataUri.startsWith("data:") && comma > 0) { "Not a data URI" }
                val payload = dataUri.substring(comma + 1)
                val bytes = if (dataUri.substring(0, comma).endsWith(";base64")) Base64.decode(payload, Base64.DEFAULT)
                else Uri.decode(payload).toByteArray()
                val file = mapFile(File(activity.downloadDir(), File(fileName).name.ifBlank { "download" }))
                file.writeBytes(bytes)
                api.handler.post(androidx.camera.core.q_2(file, activity, mimeType, 3))
            } catch (e: Exception) {
                api.handler.post(androidx.camera.core.processing.j_2(activity, fileName, e, 2))
            }
        }

        /** The file a download goes to: [file] itself, or "name (n).ext" beside it when taken. */
        @JvmStatic
        fun mapFile(file: File): File {
            if (!file.exists()) return file
            val ext = if (file.extension.isEmpty()) "" else ".${file.extension}"
            return generateSequence(1) { it + 1 }
                .map { File(file.parentFile, "${file.nameWithoutExtension} ($it)$ext") }
                .first { !it.exists() }
        }
    }
}
