package preview

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.print.PrintDocumentAdapter
import android.util.Log
import android.util.SparseArray
import android.widget.Toast
import app.preview.PdfView
import com.lorradex.smskomutpanelikanalbaglantilar.R
import java.io.File

/** What the share and print steps (processing/j_2, processing/h) use. */
object PdfExport {
    @JvmField val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showError(activity: Activity, e: Exception) {
        Log.w("PdfExport", "Cannot share PDF", e)
        Toast.makeText(activity, R.string.pdf_export_failed, Toast.LENGTH_SHORT).show()
    }

    /** A print job: processing/h copies [file] into the printer's output. */
    abstract class Job(@JvmField val file: File) : PrintDocumentAdapter()
}

/** Posted by x_2 once the document is open and measured. */
class PagesLoadedTask(private val view: PdfView, private val file: File, private val count: Int, private val ratios: SparseArray<*>) : Runnable {
    override fun run() = view.onPagesLoaded(file, count, ratios)
}

/** Posted by x_2 when the document cannot be opened; kind 0 (failure) is the only kind. */
class DocumentViewTask(private val view: PdfView, kind: Int) : Runnable {
    override fun run() = view.onLoadFailed()
}

/** Copies the PDF to the place the user picked, on a worker thread, and says how it went. */
fun copyPdfTo(activity: Context, src: File, dest: Uri) {
    Thread {
        val saved = try {
            (activity.contentResolver.openOutputStream(dest) ?: error("no output")).use { out -> src.inputStream().use { it.copyTo(out) } }
            true
        } catch (e: Exception) {
            Log.w("PdfExport", "Cannot save PDF", e)
            false
        }
        PdfExport.handler.post { Toast.makeText(activity, if (saved) R.string.pdf_saved else R.string.pdf_save_failed, Toast.LENGTH_SHORT).show() }
    }.start()
}

/** The file name for a document label: no characters that file names can't hold, "document" if blank, ending in ".pdf". */
fun pdfFileName(label: String): String {
    val name = label.replace(Regex("[\\\\/:*?\"<>|]"), "").trim().ifBlank { "document" }
    return if (name.endsWith(".pdf", ignoreCase = true)) name else "$name.pdf"
}
