/*
 * Launches WebViewActivity under Robolectric with RecordingWebView standing in for WebView. It
 * then calls the WebViewClient, WebChromeClient, download listener and JavaScript interfaces the
 * activity registered, as a page would. Each test checks the outcome through saved files, toasts,
 * dialogs, started intents, evaluated scripts or recorded page events. Downloads finish later than
 * the call that starts them, so tests wait with `waitFor` before reading files or toasts.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebResourceError
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The WebView shell, driven through WebViewActivity's clients and its page interfaces. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class WebViewActivityTest {
    /**
     * A page permission request for a single resource, coming from START_URL, that records whether
     * it was granted or denied.
     */
    private class PagePermission(private val resource: String) : PermissionRequest() {
        var granted: Array<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse(WebViewActivity.START_URL)
        override fun getResources() = arrayOf(resource)
        override fun grant(resources: Array<String>) { granted = resources }
        override fun deny() { denied = true }
    }

    /**
     * A host lookup failure, standing in for a main-frame load made while offline.
     */
    private val offline = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
    }

    /**
     * Takes the next started intent, checks that it targets PdfActivity and returns the URI handed
     * to the viewer.
     */
    private fun WebViewActivity.startedPdf(): Uri {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(PdfActivity::class.java.name, intent.component!!.className)
        return intent.data!!
    }

    @Test
    fun launcherShowsTheLocalSiteServedFromAssets() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        assertEquals(WebViewActivity::class.java.name, app.packageManager.resolveActivity(main, 0)!!.activityInfo.name)
        val web = launch().get().webView
        // The launcher loads the local index over the appassets origin, and
        // `shouldInterceptRequest` serves it from assets as text/html.
        assertEquals("https://appassets.androidplatform.net/assets/www/index.html", shadowOf(web).lastLoadedUrl)
        val page = shadowOf(web).webViewClient.shouldInterceptRequest(web, request(WebViewActivity.START_URL))!!
        assertEquals("text/html", page.mimeType)
        assertTrue(page.data.reader().readText().contains("<h1>SMS Komut Paneli</h1>"))
    }

    @Test
    fun downloadsFromTheMainWindowAndAPopupAreSavedAndAFailedBlobReadIsReported() {
        val activity = launch().get()
        val dir = activity.downloadDir()
        // The data URI's bytes are written under the given name into the download folder, and a
        // toast names the saved path.
        activity.api.downloadDataUri("data:text/plain;base64,SGVsbG8=", "hello.txt", "text/plain")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Hello", File(dir, "hello.txt").readText())
        assertEquals(activity.getString(R.string.download_saved, File(dir, "hello.txt").path), ShadowToast.getTextOfLatestToast())

        val popup = activity.openPopup()
        val bridge = shadowOf(popup).getJavascriptInterface(PopupDownloadBridge.NAME) as PopupDownloadBridge
        // A second file with the same name gets " (1)" before its extension; the second toast
        // marks the save.
        bridge.onBlobDownloaded("data:text/plain,Hi%20there", "hello.txt", "")
        waitFor { File(dir, "hello (1).txt").exists() && ShadowToast.shownToastCount() == 2 }
        assertEquals("Hi there", File(dir, "hello (1).txt").readText())

        // A blob URL in the popup leads to a script run in the popup that reads the blob and
        // passes the result to the bridge; the test checks that script's text.
        shadowOf(popup).downloadListener.onDownloadStart("blob:https://appassets.androidplatform.net/1", "", "", "text/plain", 2)
        idle()
        assertTrue(scripts(popup).single().contains("window[\"LorraDexDownloads\"].onBlobDownloaded(f.result,"))
        // A blob read error is reported to the page as a downloadFailed event and shown as a
        // toast.
        bridge.onBlobDownloadError("NotReadableError")
        idle()
        assertEquals("NotReadableError", activity.events("downloadFailed").single().getString("message"))
        assertEquals("NotReadableError", ShadowToast.getTextOfLatestToast())

        val listener = shadowOf(activity.webView).downloadListener
        // Data links without a file name are saved as downloadfile.txt, then as downloadfile
        // (1).txt. Five toasts means two earlier saves, the error and these two.
        listener.onDownloadStart("data:text/plain,hello from a data link", "", "", "text/plain", 22)
        listener.onDownloadStart("data:text/plain," + "x".repeat(400), "", "", "text/plain", 400)
        waitFor { ShadowToast.shownToastCount() == 5 }
        assertEquals("hello from a data link", File(dir, "downloadfile.txt").readText())
        assertEquals(400, File(dir, "downloadfile (1).txt").length())
    }

    @Test
    fun windowOpenShowsAPopupOverThePageAndWindowCloseRemovesIt() {
        val activity = launch().get()
        val popup = activity.openPopup()
        // The popup is added to the main WebView's parent, over the page. `onCloseWindow` removes
        // it, clears `popup` and destroys it.
        assertSame(popup, activity.popup)
        assertSame(activity.webView.parent, popup.parent)
        shadowOf(popup).webChromeClient!!.onCloseWindow(popup)
        idle()
        assertNull(popup.parent)
        assertNull(activity.popup)
        assertTrue(shadowOf(popup).wasDestroyCalled())
    }

    @Test
    fun pageCameraRequestIsGrantedOnlyOnceAndroidGivesThePermission() {
        val activity = launch().get()
        val chrome = shadowOf(activity.webView).webChromeClient!!
        val camera = PagePermission(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        // A camera request first asks Android for CAMERA. The page's request is granted only after
        // that result arrives, and then with exactly the resource it asked for.
        chrome.onPermissionRequest(camera)
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        assertNull(camera.granted)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), camera.granted)

        val microphone = PagePermission(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(microphone)
        val again = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), again.requestedPermissions)
        // When Android denies RECORD_AUDIO, the page's request is denied and nothing is granted.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(microphone.denied && microphone.granted == null)
    }

    @Test
    fun mainFrameErrorShowsNoInternetRetryReloadsAndALoadedPageClosesIt() {
        val activity = launch().get()
        val web = activity.webView
        val client = shadowOf(web).webViewClient
        val failed = "https://appassets.androidplatform.net/assets/www/next.html"
        // An error during a main-frame load shows the no-internet dialog once the page finishes.
        client.onPageStarted(web, failed, null)
        client.onReceivedError(web, request(failed), offline)
        client.onPageFinished(web, failed)
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.ios_dialog_no_internet_title), dialog.findViewById<android.widget.TextView>(R.id.ios_dialog_title).text)
        // Loading about:blank first means the later URL check can only pass if retry loaded the
        // failed URL again. The dialog stays open until a page finishes without an error.
        web.loadUrl("about:blank")
        dialog.findViewById<View>(R.id.ios_button_single).performClick()
        assertEquals(failed, shadowOf(web).lastLoadedUrl)
        assertTrue(dialog.isShowing)
        client.onPageStarted(web, failed, null)
        client.onPageFinished(web, failed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backClosesThePopupThenGoesBackThenAsksBeforeExiting() {
        val activity = launch().get()
        val web = activity.webView
        val popup = activity.openPopup()
        // Back closes the popup first, then goes back in history while possible, then asks before
        // exiting.
        activity.onBackPressedDispatcher.onBackPressed()
        assertNull(popup.parent)
        shadowOf(web).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        shadowOf(web).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        latestDialog()!!.findViewById<View>(R.id.ios_button_confirm).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pdfLinksAndPdfDownloadsOpenTheViewer() {
        val activity = launch().get()
        val web = activity.webView
        val client = shadowOf(web).webViewClient
        val link = "https://appassets.androidplatform.net/assets/www/docs/guide.pdf"
        // A PDF link is taken over (returns true) and opened in the viewer with the same URI; an
        // HTML link is not.
        assertTrue(client.shouldOverrideUrlLoading(web, request(link)))
        assertEquals(Uri.parse(link), activity.startedPdf())
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://appassets.androidplatform.net/assets/www/about.html")))
        // PDF downloads are recognised by an upper-case .PDF extension and by a
        // Content-Disposition file name alike.
        shadowOf(web).downloadListener.onDownloadStart("https://example.com/files/report.PDF", "", "", "application/pdf", 10)
        assertEquals(Uri.parse("https://example.com/files/report.PDF"), activity.startedPdf())
        val served = "https://files.example.net/get?id=991"
        shadowOf(web).downloadListener.onDownloadStart(served, "", "attachment; filename=\"statement.pdf\"", "application/pdf", 10)
        assertEquals(Uri.parse(served), activity.startedPdf())
        // A PDF saved from a data URI is then opened in the viewer through a content URI.
        activity.api.downloadDataUri("data:application/pdf;base64,JVBERi0=", "saved.pdf", "application/pdf")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("content", activity.startedPdf().scheme)
    }

    @Test
    fun pageScriptEventsAndTheRewardCallbackReachTrustedPagesOnly() {
        val activity = launch().get()
        val web = activity.webView
        val page = shadowOf(web).webViewClient.shouldInterceptRequest(web, request(WebViewActivity.START_URL))!!
        // The served start page has PAGE_SCRIPT placed right after `<head>`.
        assertTrue(page.data.reader().readText().contains("<head><script>${WebViewActivity.PAGE_SCRIPT}</script>"))
        val before = scripts(web).size
        // On an untrusted origin, `initialize` and `showRewarded` add no script, even after the ad
        // closes. Back on START_URL, `initialize` publishes one adResult event.
        web.loadUrl("https://example.com/")
        activity.api.initialize()
        activity.api.showRewarded("onReward")
        idle()
        closeAd()
        assertEquals(before, scripts(web).size)
        web.loadUrl(WebViewActivity.START_URL)
        activity.api.initialize()
        idle()
        assertEquals(1, activity.events("adResult").size)
    }
}
