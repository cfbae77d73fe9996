package app.preview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Page thumbnails for the page picker, from a renderer of its own on its own thread, so they never
 * wait for, or hold up, the pages. PdfReaderView closes it on its executor.
 */
class DocumentLoader(private val file: File) {
    @Volatile var closed = false
    val handler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /** Opened on the executor with the first thumbnail. */
    private var renderer: PdfRenderer? = null

    /** Renders page (zero-based) [width] px wide and hands the bitmap to [done] on the main thread. */
    fun thumbnail(page: Int, width: Int, done: (Bitmap) -> Unit) = executor.execute {
        if (closed) return@execute
        val pdf = renderer ?: PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).also { renderer = it }
        val bitmap = pdf.openPage(page).use {
            Bitmap.createBitmap(width, (width * it.height / it.width.coerceAtLeast(1)).coerceAtLeast(1), Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.WHITE)
                it.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            }
        }
        handler.post { if (closed) bitmap.recycle() else done(bitmap) }
    }

    fun close() {
        renderer?.close()
        renderer = null
    }
}
