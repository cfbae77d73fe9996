package com.lorradex.smskomutpanelikanalbaglantilar

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.preview.PdfOptions
import org.json.JSONObject
import java.io.File

/**
 * Launcher screen: the local site in assets/www/ in a WebView, with the page bridge [AndroidAPI],
 * ads behind consent ([AdMobBridge]), downloads, popups, page permissions and the offline and exit
 * dialogs.
 */
class WebViewActivity : ComponentActivity() {

    /** Display settings: res/raw/display_config.json, unless set before onCreate. */
    lateinit var config: DisplayConfig
    lateinit var webView: WebView
    private lateinit var adMob: AdMobBridge
    lateinit var api: AndroidAPI

    /** The window.open popup shown over the page, if any. */
    var popup: WebView? = null

    var systemBarInsets: Insets = Insets.NONE
        private set

    /** Height of a showing action bar (none with the app's NoActionBar theme). */
    val topActionBarHeight: Int
        get() = actionBar?.takeIf { it.isShowing }?.height ?: 0

    private val trusted = TrustedOrigins.local()
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var assetLoader: WebViewAssetLoader
    private var documentStartScript = false
    private var noInternet: Dialog? = null
    private var failedUrl: String? = null
    private var bannerRoom = 0
    private var bannerAtTop = false
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            @Suppress("UNCHECKED_CAST")
            (androidx.camera.camera2.internal.compat.workaround.c_2() as ActivityResultCallback<Map<String, Boolean>>),
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        if (!::config.isInitialized) config = DisplayConfig.read(this)
        setContentView(R.layout.activity_web_view)
        webView = findViewById(R.id.webview)
        adMob = AdMobBridge(this, config) { event, payload -> api.emit(event, payload) }
        api = AndroidAPI(this, adMob)
        ViewCompat.setOnApplyWindowInsetsListener(webView.parent as View) { _, insets ->
            systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            layoutContent()
            adMob.updateBannerMargins()
            insets
        }
        assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
            .build()
        documentStartScript = WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)
        onViewReady(webView, this)
        webView.addJavascriptInterface(api, AndroidAPI.NAME)
        onBackPressedDispatcher.addCallback(this) {
            when {
                popup != null -> closePopup()
                webView.canGoBack() -> webView.goBack()
                else -> IosDialogHelper.showExitConfirmation(this@WebViewActivity) { finish() }
            }
        }
        onCreateUrl(this, START_URL)
    }

    override fun onResume() {
        super.onResume()
        adMob.onResume()
    }

    override fun onPause() {
        adMob.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        adMob.destroy()
        // The waiting page request belongs to this activity's WebView: answer it, don't keep it.
        pendingPermission?.deny()
        pendingPermission = null
        noInternet?.dismiss()
        closePopup()
        webView.destroy()
        super.onDestroy()
    }

    /** Main thread only: WebView.getUrl must be read there. */
    fun isTrustedPageShown(): Boolean = trusted.matches(webView.url)

    /** Makes room for the banner (AdSize.BANNER, 50 dp tall) at the top or bottom of the web content. */
    fun updateBannerPadding(bannerVisible: Boolean, atTop: Boolean) {
        bannerRoom = if (bannerVisible) (50 * resources.displayMetrics.density).toInt() else 0
        bannerAtTop = atTop
        layoutContent()
    }

    private fun layoutContent() {
        val bars = systemBarInsets
        val top = if (topActionBarHeight > 0) topActionBarHeight else bars.top
        (webView.parent as View).setPadding(
            bars.left,
            top + if (bannerAtTop) bannerRoom else 0,
            bars.right,
            bars.bottom + if (bannerAtTop) 0 else bannerRoom,
        )
    }

    /** Saves a data: URI as [fileName] in the downloads folder; safe on any thread. */
    fun downloadDataUri(dataUri: String, fileName: String, mimeType: String) {
        downloads.execute(androidx.camera.core.s(dataUri, api, fileName, mimeType, 1))
    }

    /** Where downloads are saved: Download/ in the app's files on shared storage (Android/data/<package>/files), else internal. */
    fun downloadDir(): File =
        File(getExternalFilesDir(null) ?: filesDir, android.os.Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }

    /** Called by [handlePermissionRequest]: asks Android for the permissions a page request needs. */
    fun askPermissions(request: PermissionRequest, permissions: Array<String>) {
        pendingPermission?.deny()
        pendingPermission = request
        permissionLauncher.launch(permissions)
    }

    fun closePopup() {
        val window = popup ?: return
        popup = null
        (window.parent as? ViewGroup)?.removeView(window)
        window.destroy()
    }

    /** window.open: a new WebView for the popup's page, shown over the page. */
    private fun openPopupWebView(resultMsg: Message): Boolean {
        val window = WebView(this)
        onViewReady(window, this)
        window.addJavascriptInterface(PopupDownloadBridge(this, api, window), PopupDownloadBridge.NAME)
        (resultMsg.obj as WebView.WebViewTransport).webView = window
        resultMsg.sendToTarget()
        androidx.camera.core.x_2(7, this, window).run()
        return true
    }

    private fun onDownload(target: WebView, url: String, contentDisposition: String?, mimeType: String?) {
        val uri = Uri.parse(url)
        // A data: URL's name comes from the disposition and type alone, not from the data.
        val name = URLUtil.guessFileName(url.takeUnless { it.startsWith("data:") }, contentDisposition, mimeType)
        val pdf = PdfActivity.isPdf(uri) || mimeType == "application/pdf" || PdfActivity.isPdf(Uri.fromFile(File(name)))
        if (pdf && PdfActivity.open(this, uri)) return
        when {
            url.startsWith("blob:") -> api.downloadBlobUrlIn(
                target, if (target === webView) AndroidAPI.NAME else PopupDownloadBridge.NAME, url, name, mimeType.orEmpty(),
            )
            url.startsWith("data:") -> downloadDataUri(url, name, mimeType.orEmpty())
        }
    }

    private inner class PageClient : WebViewClient() {
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            val response = assetLoader.shouldInterceptRequest(request.url) ?: return null
            val url = request.url.toString()
            if (documentStartScript || response.mimeType != "text/html" || !trusted.matches(url)) return response
            return WebResourceResponse(
                response.mimeType, response.encoding, HtmlScriptInjector.inject(response.data, "<script>$PAGE_SCRIPT</script>"),
            )
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            PdfActivity.isPdf(request.url) && PdfActivity.open(this@WebViewActivity, request.url)

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            if (view === webView) failedUrl = null
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // An error page also finishes: it neither closes the offline dialog nor counts as a page.
            if (view !== webView || failedUrl != null) return
            noInternet?.dismiss()
            noInternet = null
            adMob.onPageLoaded()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (view !== webView || !request.isForMainFrame) return
            failedUrl = request.url.toString()
            if (noInternet?.isShowing == true) return
            noInternet = IosDialogHelper.showNoInternet(this@WebViewActivity) { retryFailedPage(this@WebViewActivity) }
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean =
            openPopupWebView(resultMsg)

        override fun onCloseWindow(window: WebView) {
            // Removed on a later turn, not inside the popup's own callback, and only if it is still the one shown.
            mainHandler.post(androidx.activity.p_2(4, c5.a_2 { if (window === it.popup) it.closePopup() }, this@WebViewActivity))
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            runOnUiThread(androidx.camera.core.e_2(7, request, this@WebViewActivity))
        }
    }

    data class DisplayConfig(
        val admobEnabled: Boolean,
        val admobUseTestAds: Boolean,
        val admobAppId: String,
        val admobShowBannerOnStart: Boolean,
        val admobBannerEnabled: Boolean,
        val admobInterstitialEnabled: Boolean,
        val admobRewardedEnabled: Boolean,
        val admobBannerUnitId: String,
        val admobInterstitialUnitId: String,
        val admobRewardedUnitId: String,
        val admobBannerPosition: String,
        val admobInterstitialIntervalSeconds: Int,
        val admobInterstitialPageCount: Int,
        val admobAutoLoadInterstitial: Boolean,
        val admobAutoLoadRewarded: Boolean,
        val admobUnderAgeOfConsent: Int,
        val umpDebugEnabled: Boolean,
        val umpDebugGeography: String,
        val umpTestDeviceIds: List<String>,
    ) {
        companion object {
            /** Reads the settings file res/raw/display_config.json (keys named as the fields, all required). */
            fun read(context: Context): DisplayConfig {
                val o = context.resources.openRawResource(R.raw.display_config).bufferedReader().use { JSONObject(it.readText()) }
                val ids = o.getJSONArray("umpTestDeviceIds")
                return DisplayConfig(
                    o.getBoolean("admobEnabled"), o.getBoolean("admobUseTestAds"), o.getString("admobAppId"),
                    o.getBoolean("admobShowBannerOnStart"), o.getBoolean("admobBannerEnabled"),
                    o.getBoolean("admobInterstitialEnabled"), o.getBoolean("admobRewardedEnabled"),
                    o.getString("admobBannerUnitId"), o.getString("admobInterstitialUnitId"), o.getString("admobRewardedUnitId"),
                    o.getString("admobBannerPosition"), o.getInt("admobInterstitialIntervalSeconds"),
                    o.getInt("admobInterstitialPageCount"), o.getBoolean("admobAutoLoadInterstitial"),
                    o.getBoolean("admobAutoLoadRewarded"), o.getInt("admobUnderAgeOfConsent"), o.getBoolean("umpDebugEnabled"),
                    o.getString("umpDebugGeography"), List(ids.length()) { ids.getString(it) },
                )
            }
        }
    }

    companion object {
        const val START_URL = "https://appassets.androidplatform.net/assets/www/index.html"

        /**
         * Page-side script for trusted pages: a click on an `<a download>` link to a blob: or data:
         * URL goes to the download bridge of its window (AndroidAPI, or LorraDexDownloads in a popup)
         * with the link's file name.
         */
        const val PAGE_SCRIPT =
            "document.addEventListener('click',function(e){" +
                "var a=e.target.closest&&e.target.closest('a[download]'),b=window.AndroidAPI||window.LorraDexDownloads;" +
                "if(!a||!b||!/^(blob|data):/.test(a.href))return;e.preventDefault();" +
                "var n=a.getAttribute('download')||'download';" +
                "if(a.href.indexOf('blob:')==0)b.downloadBlobUrl(a.href,n,'');else b.downloadDataUri(a.href,n,'')},true);"

        /** Android permission for each page resource the app can grant. */
        val PAGE_PERMISSIONS = mapOf(
            PermissionRequest.RESOURCE_VIDEO_CAPTURE to Manifest.permission.CAMERA,
            PermissionRequest.RESOURCE_AUDIO_CAPTURE to Manifest.permission.RECORD_AUDIO,
        )

        private val downloads = java.util.concurrent.Executors.newSingleThreadExecutor()
        private var pendingPermission: PermissionRequest? = null

        /** Loads the start page. */
        @JvmStatic
        fun onCreateUrl(activity: WebViewActivity, url: String) {
            activity.webView.loadUrl(url)
        }

        /**
         * The page-permission step of the WebChromeClient: asks Android for the permissions behind a page's camera or
         * microphone request; the answer comes back to [onResultMap]. A request for nothing the app can grant is denied.
         */
        @JvmStatic
        fun handlePermissionRequest(request: PermissionRequest, activity: WebViewActivity) {
            val permissions = request.resources.mapNotNull { PAGE_PERMISSIONS[it] }.distinct()
            if (permissions.isEmpty() || activity.isFinishing || activity.isDestroyed) {
                request.deny()
                return
            }
            activity.askPermissions(request, permissions.toTypedArray())
        }

        /** The attach step of window.open: shows the popup over the page, in place of an earlier popup. */
        @JvmStatic
        fun attachPopup(activity: WebViewActivity, popup: WebView) {
            activity.closePopup()
            (activity.webView.parent as ViewGroup).addView(
                popup, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
            )
            activity.popup = popup
        }

        /** Sets up a WebView of this activity (the main one or a popup). */
        @JvmStatic
        fun onViewReady(view: View, activity: WebViewActivity) {
            val web = view as WebView
            web.settings.javaScriptEnabled = true
            web.settings.domStorageEnabled = true
            web.settings.setSupportMultipleWindows(true)
            web.settings.javaScriptCanOpenWindowsAutomatically = true
            web.webViewClient = activity.PageClient()
            web.webChromeClient = activity.ChromeClient()
            web.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
                activity.onDownload(web, url, contentDisposition, mimeType)
            }
            if (activity.documentStartScript) {
                WebViewCompat.addDocumentStartJavaScript(web, PAGE_SCRIPT, activity.trusted.documentStartRules())
            }
        }

        /** The offline dialog's Retry: loads the page that failed again. */
        @JvmStatic
        fun retryFailedPage(activity: WebViewActivity) {
            activity.failedUrl?.let { activity.webView.loadUrl(it) } ?: activity.webView.reload()
        }

        /** Runs a main-thread step unless the activity is finishing or gone. */
        @JvmStatic
        fun applyToActivity(step: c5.a_2, activity: WebViewActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) step.a(activity)
        }

        /** The RequestMultiplePermissions result for the waiting page request: grants what was given. */
        @JvmStatic
        fun onResultMap(result: Map<String, Boolean>) {
            val request = pendingPermission ?: return
            pendingPermission = null
            val granted = request.resources.filter { result[PAGE_PERMISSIONS[it]] == true }
            if (granted.isEmpty()) request.deny() else request.grant(granted.toTypedArray())
        }

        /** A download was saved: the user is told where; a PDF opens in the viewer. */
        @JvmStatic
        fun onFileReady(file: File, activity: WebViewActivity, mimeType: String) {
            if (activity.isFinishing || activity.isDestroyed) return
            showMessage(activity, activity.getString(R.string.download_saved, file.path))
            if (mimeType == "application/pdf" || PdfActivity.isPdf(Uri.fromFile(file))) {
                onPdfFileReady(activity, PdfOptions(), file)
            }
        }

        /** Opens a saved PDF in [PdfActivity] through the app's FileProvider. */
        @JvmStatic
        fun onPdfFileReady(activity: WebViewActivity, options: PdfOptions, file: File): Any =
            PdfActivity.open(
                activity,
                FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file),
                options.accentColor,
                options.colorMode,
            )

        /** A download could not be saved. */
        @JvmStatic
        fun onError(activity: WebViewActivity, fileName: String, error: Exception) {
            Log.w("WebViewActivity", "Download failed: $fileName", error)
            showMessage(activity, activity.getString(R.string.download_failed, fileName))
        }

        /** Shows a message to the user. */
        @JvmStatic
        fun showMessage(activity: WebViewActivity, text: String) {
            if (!activity.isFinishing && !activity.isDestroyed) Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        }
    }
}
