/*
 * Robolectric tests for the PDF reader's load failures, its dropping of stale page renders, the
 * per-document settings it stores and the file names used for export. Most tests open a content:
 * URI through PdfFixtures.start, which starts PdfActivity with the Intent that PdfActivity.open
 * builds. Each step that hands work to the reader's executor is followed by settle, which drains
 * that worker and then the main looper, before anything is asserted.
 */
package app.preview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.preview.PdfFixtures.content
import app.preview.PdfFixtures.context
import app.preview.PdfFixtures.find
import app.preview.PdfFixtures.pdf
import app.preview.PdfFixtures.reader
import app.preview.PdfFixtures.settle
import app.preview.PdfFixtures.start
import com.lorradex.smskomutpanelikanalbaglantilar.PdfActivity
import com.lorradex.smskomutpanelikanalbaglantilar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import preview.pdfFileName
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/** The rules the reader's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class PdfRulesTest {
    private val bytes = pdf()

    /** Checks that the document failed to load and shows so; returns why it failed. */
    private fun failure(document: PdfView): Throwable {
        assertEquals(0, document.pageCount)
        assertNull(document.documentFile)
        assertTrue(find(document, TextView::class.java) { it.isShown && it.text == context.getString(R.string.pdf_load_failed) }.isNotEmpty())
        // Only the last entry under the tag is read, so each call checks the document opened just
        // before it.
        return ShadowLog.getLogsForTag("PdfDocumentView").last().throwable
    }

    private fun failure(uri: Uri) = failure(reader(start(uri).get()).document)

    @Test
    fun loadFailures() {
        // An unsupported scheme is refused by open, and by the loader when started anyway.
        val file = Uri.parse("file:///sdcard/a.pdf")
        assertFalse(PdfActivity.open(context, file))
        // Started by hand with a file: Intent, so the loader itself meets the scheme that open
        // refused.
        val direct = Robolectric.buildActivity(PdfActivity::class.java, Intent(context, PdfActivity::class.java).setData(file)).setup().get()
        settle(reader(direct).document)
        assertEquals("Unsupported PDF address", failure(reader(direct).document).message)
        // No way out of the app's assets/www/.
        assertTrue(failure(Uri.parse("https://appassets.androidplatform.net/assets/www/../www/a.pdf")) is IllegalArgumentException)
        // A document without pages, and a broken file.
        assertEquals("Empty PDF", failure(content("empty.pdf", pdf(emptyList()))).message)
        assertTrue(failure(content("broken.pdf", "%PDF-1.7 no more".toByteArray())) is IOException)
        // The copy stops at 100 MB.
        var served = 0L
        val huge = object : InputStream() {
            override fun read() = -1
            override fun read(b: ByteArray, off: Int, len: Int): Int {
                // The stream offers 150 MB (150L shl 20 = 157,286,400 bytes), and n is capped by
                // len, so a read stops exactly at that end and then returns -1.
                val n = minOf(len.toLong(), (150L shl 20) - served).toInt()
                served += n
                return if (n > 0) n else -1
            }
        }
        assertEquals("PDF exceeds 100 MB", failure(content("huge.pdf", ByteArray(0)) { huge }).message)
        // served counts the bytes the loader really pulled: at most one 64 KB read past 100 MB
        // (104,857,600 bytes), so the copy stops while reading, not after the whole stream.
        assertTrue(served <= (100L shl 20) + 65536)
    }

    @Test
    fun staleRendersAreDropped() {
        val document = reader(start(content("three.pdf", bytes)).get()).document
        val holder = document.pageHolders.first { it.pageIndex == 0 }
        // Runs a PageRenderTask for the holder on the reader's worker and waits for it; the result
        // is posted to the main looper, which settle then runs.
        fun render(generation: Int) = document.executor.submit(PageRenderTask(document, holder, generation, 0, 100, 100)).get()
        holder.recycle()
        // Rebound while rendering: the bitmap is not shown.
        render(holder.renderGeneration)
        // Recycling after the render but before the main looper runs acts as the rebind: the
        // posted result carries the old generation, so base stays null.
        holder.recycle()
        settle(document)
        assertNull(holder.pageView.base)
        render(holder.renderGeneration)
        settle(document)
        assertNotNull(holder.pageView.base)
    }

    @Test
    fun storedBookmarksNightAndPlace() {
        val activity = start(content("three.pdf", bytes)).get()
        // Each call builds a fresh PdfView under the key "doc" and loads the same bytes on its
        // worker, so the second reader sees what the first stored.
        fun open() = PdfView(activity, PdfOptions(), "doc").also { view ->
            activity.setContentView(view)
            view.executor.execute { view.runLoad { view.load { ByteArrayInputStream(bytes) } } }
            settle(view)
        }
        val first = open()
        first.jumpToPage(1)
        settle(first, 100)
        first.toggleBookmark()
        first.jumpToPage(0)
        settle(first, 100)
        first.toggleBookmark()
        first.setNight(true)
        first.jumpToPage(1)
        settle(first, 100)
        val stored = activity.getSharedPreferences("pdf_doc", Context.MODE_PRIVATE)
        // Page 1 was bookmarked first, yet the stored value lists the pages in ascending order.
        assertEquals("0,1", stored.getString("bookmarks", null))
        assertTrue(stored.getBoolean("night", false))
        assertEquals(1, stored.getInt("page", -1))
        // A new reader of the same document finds them all.
        val again = open()
        assertEquals(listOf(0, 1), again.bookmarkedPages)
        assertTrue(again.night)
        // The new reader opens at the stored page 1.
        assertEquals(1, again.visiblePageFraction().first)
    }

    @Test
    fun fileNames() {
        assertEquals("report.pdf", pdfFileName("report.pdf"))
        // endsWith ignores case, so ".PDF" counts as the extension and nothing is appended.
        assertEquals("REPORT.PDF", pdfFileName("REPORT.PDF"))
        assertEquals("notes.pdf", pdfFileName("notes"))
        // The colon and slash are removed, "Q1 ab" stays, and ".pdf" is added.
        assertEquals("Q1 ab.pdf", pdfFileName("Q1: a/b"))
        // Removing <, ? and > leaves only spaces, which trim to blank, so "document" is used.
        assertEquals("document.pdf", pdfFileName(" <?> "))
    }
}
