/*
 * Shows a PDF from the intent's data URI in a PdfReaderView. onCreate reads the label, accent and
 * colour mode from the intent, sets the system bar style and builds the reader. It then hands a
 * lazy load to the document's executor, where openInput picks a content, app-asset or HTTP source.
 * Saving runs through the companion's saveToFile, which stores the file in pendingSave and
 * launches saveLauncher, whose result copies that file to the chosen location. Starting the screen
 * goes through open, which only accepts content, http and https addresses.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.e0_2
import app.preview.PdfOptions
import app.preview.PdfReaderView
import preview.copyPdfTo
import preview.pdfFileName
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * PDF'i [PdfReaderView] ile gösteren ekran; belge content, http(s) adreslerinden
 * veya uygulamanın kendi asset'lerinden açılır. Görünüm ayarları [PdfOptions] ile verilir.
 */
class PdfActivity : ComponentActivity() {

    /**
     * Created in onCreate and used later by onDestroy and onSaveInstanceState.
     */
    private lateinit var reader: PdfReaderView
    /**
     * Holds the file between launching the save picker and getting its result; it is non-null only
     * while a save is waiting.
     */
    private var pendingSave: File? = null

    /**
     * Kaydedilecek PDF için kullanıcıdan hedef konumu alır.
     */
    private val saveLauncher =
        registerForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { dest ->
            val src = pendingSave
            // Cleared before the copy so a later result cannot reuse a stale file.
            pendingSave = null
            // dest is null when the user cancels the picker, and then nothing is copied.
            if (dest != null && src != null) copyPdfTo(this, src, dest)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        val pdfUrl = intent.data
        // lastPathSegment comes back decoded, so an encoded slash still splits. For example, a
        // segment `primary%3ADownload%2Fa.pdf` becomes `primary:Download/a.pdf` and then `a.pdf`.
        // A blank result or a missing URI falls back to the loading string.
        val label = pdfUrl?.lastPathSegment?.substringAfterLast('/')
            ?.ifBlank { null } ?: getString(R.string.pdf_loading)
        // Without the extra, the same default accent that open uses is applied.
        val accent = intent.getIntExtra(EXTRA_ACCENT, 0xFF2196F3.toInt())
        val colorMode = intent.getStringExtra(EXTRA_COLOR_MODE) ?: "auto"

        val options = PdfOptions(
            scrollMode = "vertical",
            nightMode = "off",
            colorMode = colorMode,
            snackProgress = true,
            embedded = true,
            showToolbar = true,
            doubleTapZoom = true,
            antialiasing = true,
            showBookmarks = true,
            shareEnabled = true,
            defaultOrientation = 1,
            accentColor = accent,
            fileName = label,
        )

        val nightMode = (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Belgenin renk modu sistem temasını geçersiz kılar
        val barDark = when (options.colorMode) {
            "dark" -> true
            "light" -> false
            else -> nightMode
        }
        // Called before super.onCreate so the bar styles apply from the first frame.
        enableEdgeToEdge(
            statusBarStyle = if (barDark) SystemBarStyle.dark(Color.TRANSPARENT)
            else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = if (barDark) SystemBarStyle.dark(Color.TRANSPARENT)
            else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)

        reader = PdfReaderView(this, options)
        reader.onBack = { finish() }

        // Kaydet eylemi: dosyayı kullanıcının seçtiği konuma yazmak için hedef sor.
        @Suppress("UNCHECKED_CAST")
        reader.document.setupActions(this, e0_2(label, this) as (File) -> Unit)

        // Aktivite yeniden yaratıldığında görünüm durumunu geri yükler.
        reader.restoreState(savedInstanceState)
        setContentView(reader)

        // Belge geri tuşunu kendisi işlemezse ekran kapanır.
        onBackPressedDispatcher.addCallback(this) {
            // handleBack returns false when the document has nothing of its own to undo on back.
            if (!reader.document.handleBack()) finish()
        }

        // Cookies that the WebView stores for this URL are sent with the HTTP request in
        // openInput.
        val cookies = pdfUrl?.let { CookieManager.getInstance().getCookie(it.toString()) }
        val document = reader.document
        // Wrapped in a lambda so openInput runs only when the document loads, not here on the main
        // thread.
        val load = { document.load { openInput(pdfUrl, cookies) } }
        // A document can be opened only once; a second attempt throws instead of loading again.
        if (document.opened) throw IllegalStateException("Document is already open")
        document.opened = true
        // Belge arka plan iş parçacığında okunur
        document.executor.execute { document.runLoad(load) }
    }

    override fun onDestroy() {
        // Disconnecting aborts an HTTP read that is still running when the screen closes.
        connection?.disconnect()
        reader.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        reader.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Written by openInput on the loading thread and read on the main thread in onDestroy.
     */
    @Volatile
    private var connection: HttpURLConnection? = null

    /**
     * Branch order matters, because app-asset URLs are also https and must be caught before the
     * network branch. Any failure disconnects and rethrows.
     */
    private fun openInput(uri: Uri?, cookies: String?): InputStream = try {
        when {
            uri == null -> throw IllegalArgumentException("Required value was null.")
            uri.scheme == ContentResolver.SCHEME_CONTENT ->
                contentResolver.openInputStream(uri)
                    ?: throw IllegalStateException("Cannot open PDF")
            uri.scheme == "https" && uri.host == "appassets.androidplatform.net" &&
                uri.path?.startsWith("/assets/www/") == true -> {
                // Uygulamanın kendi asset'lerinden (`assets/www/…`) gelen PDF;
                // `..` ile asset klasörü dışına çıkılamaz.
                val relPath = uri.path!!.substringAfter("/assets/")
                // A failed require throws IllegalArgumentException, which the catch below
                // rethrows.
                require(relPath.split('/').none { it == ".." })
                assets.open(relPath)
            }
            uri.scheme in listOf("https", "http") -> {
                val conn = URL(uri.toString()).openConnection()
                        as HttpURLConnection
                connection = conn
                // Connecting may take up to 15 s, and each read may wait up to 20 s.
                conn.connectTimeout = 15_000
                conn.readTimeout = 20_000
                if (!cookies.isNullOrBlank()) {
                    conn.setRequestProperty("Cookie", cookies)
                }
                // HttpURLConnection throws here for connection failures and error responses.
                conn.inputStream
            }
            else -> throw IllegalStateException("Unsupported PDF address")
        }
    } catch (e: Exception) {
        connection?.disconnect()
        throw e
    }

    companion object {
        private const val EXTRA_ACCENT = "pdf_accent"
        private const val EXTRA_COLOR_MODE = "pdf_color_mode"

        /** The save action (e0_2): asks where to save the file, under the document's name. */
        @JvmStatic
        fun saveToFile(activity: PdfActivity, label: String, file: File): Any = with(activity) {
            // Set before launching so the picker's result can find the file.
            pendingSave = file
            try {
                saveLauncher.launch(pdfFileName(label))
            } catch (e: Exception) {
                // If the picker cannot be launched, the pending file is dropped and a short toast
                // is shown.
                pendingSave = null
                Toast.makeText(this, 2131820791, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Yol `.pdf` ile bitiyorsa (büyük/küçük harf fark etmez) true döner.
         */
        fun isPdf(uri: Uri?): Boolean =
            uri?.path?.endsWith(".pdf", ignoreCase = true) == true

        /**
         * Şema content/https/http değilse `false` döner; aksi halde
         * [PdfActivity]'yi başlatıp `true` döner.
         */
        fun open(
            context: Context,
            uri: Uri,
            accentColor: Int = 0xFF2196F3.toInt(),
            colorMode: String = "auto",
        ): Boolean {
            // Other schemes, such as file, are refused without starting anything.
            if (uri.scheme !in listOf("content", "https", "http")) return false
            val pdf = Intent(context, PdfActivity::class.java).apply {
                data = uri
                putExtra(EXTRA_ACCENT, accentColor)
                putExtra(EXTRA_COLOR_MODE, colorMode)
                // Lets the activity read a content URI that the caller was granted.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A context that is not an activity has no task to start into, so a new one is
                // requested.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(pdf)
            return true
        }
    }
}
