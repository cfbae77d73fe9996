package app.preview

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.lorradex.smskomutpanelikanalbaglantilar.PdfActivity
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit

/** Test PDFs and the steps to open them in PdfActivity as the app does. */
object PdfFixtures {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Portrait A4, landscape Letter, a small square: each page filled with its own colour inside a white margin. */
    val SIZES = listOf(PDRectangle.A4, PDRectangle(792f, 612f), PDRectangle(300f, 300f))

    fun pdf(sizes: List<PDRectangle> = SIZES): ByteArray = PDDocument().use { doc ->
        sizes.forEachIndexed { i, size ->
            val page = PDPage(size).also { doc.addPage(it) }
            PDPageContentStream(doc, page).use {
                it.setNonStrokingColor(if (i == 0) java.awt.Color.RED else java.awt.Color.BLUE)
                it.addRect(size.width * 0.1f, size.height * 0.1f, size.width * 0.8f, size.height * 0.8f)
                it.fill()
            }
        }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    /** A content: URI that serves [bytes] (or the stream from [open]). */
    fun content(name: String, bytes: ByteArray, open: () -> InputStream = { ByteArrayInputStream(bytes) }): Uri =
        Uri.parse("content://test.docs/$name").also { shadowOf(context.contentResolver).registerInputStreamSupplier(it) { open() } }

    /** FileProvider caches its roots statically, and each Robolectric test has new directories: forget them. */
    fun forgetFileProviderRoots() =
        FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }

    /** Starts PdfActivity with the Intent that PdfActivity.open builds, and waits for the load. */
    fun start(uri: Uri): ActivityController<PdfActivity> {
        forgetFileProviderRoots()
        PdfActivity.open(context, uri)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(PdfActivity::class.java, intent).setup().also { settle(reader(it.get()).document) }
    }

    fun reader(activity: PdfActivity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as PdfReaderView

    /** Lets the worker and the main thread run until both are idle. */
    fun settle(document: PdfView, millis: Long = 50) = repeat(4) {
        document.executor.submit {}.get(20, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
    }

    /** The views under [root] that match, in layout order. */
    fun <T : View> find(root: View, type: Class<T>, match: (T) -> Boolean = { true }): List<T> {
        val found = mutableListOf<T>()
        fun walk(view: View) {
            if (type.isInstance(view) && match(type.cast(view))) found.add(type.cast(view))
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    /** The view whose content description is the string [res]. */
    fun byDescription(root: View, res: Int): View = find(root, View::class.java) { it.contentDescription == root.context.getString(res) }.first()
}
