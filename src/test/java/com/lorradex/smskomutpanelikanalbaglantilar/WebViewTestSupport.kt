package com.lorradex.smskomutpanelikanalbaglantilar

import android.app.Dialog
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import app.preview.PdfFixtures
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** Keeps every script a WebView was asked to run (Robolectric's own shadow keeps the last one only). */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val scripts = mutableListOf<String>()

    @Implementation
    public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, callback)
    }
}

/** Starts WebViewActivity as Android does (create, start, resume), with settings changed by [tweak]. */
fun launch(tweak: (WebViewActivity.DisplayConfig) -> WebViewActivity.DisplayConfig = { it }): ActivityController<WebViewActivity> {
    PdfFixtures.forgetFileProviderRoots()
    val controller = Robolectric.buildActivity(WebViewActivity::class.java)
    controller.get().config = tweak(WebViewActivity.DisplayConfig.read(RuntimeEnvironment.getApplication()))
    controller.setup()
    idle()
    return controller
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun scripts(web: WebView) = Shadow.extract<RecordingWebView>(web).scripts

private val EVENT = Regex("""^window\.dispatchEvent\(new CustomEvent\("(\w+)",\{detail:(.*)\}\)\)$""")

/** Events the page received, in order: name to payload. */
fun WebViewActivity.events(): List<Pair<String, JSONObject>> =
    scripts(webView).mapNotNull { EVENT.find(it) }.map { it.groupValues[1] to JSONObject(it.groupValues[2]) }

fun WebViewActivity.events(name: String) = events().filter { it.first == name }.map { it.second }

fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** Opens a popup the way WebView does for window.open. */
fun WebViewActivity.openPopup(): WebView {
    val transport = webView.WebViewTransport()
    val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
    check(shadowOf(webView).webChromeClient!!.onCreateWindow(webView, false, true, message))
    return transport.webView
}

fun View.findText(text: CharSequence): View? {
    if (this is TextView && this.text.toString() == text.toString() && isShown) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** Presses the Close button of the full-screen ad placeholder. */
fun closeAd() {
    latestDialog()!!.window!!.decorView.findText("Close")!!.performClick()
    idle()
}

/** Runs the main looper until [done] holds (background work posts back to it), at most 5 s. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        if (done()) return
        Thread.sleep(10)
        idle()
    }
    error("timed out")
}
