/*
 * Drives PdfActivity under Robolectric against a three-page PDF built by the fixtures. It covers
 * paging, zoom, bookmarks, night mode, sharing, saving, printing and keeping the reading place
 * across recreation. Each test starts the activity lazily through `controller` on first access.
 * The `activity`, `reader` and `document` getters are evaluated again on every use, so after
 * `controller.recreate()` they reach the new screen. Clicks, menu picks and touches are each
 * followed by `settle(document)` or `idle` before anything is asserted. RecordingPrintManager
 * shadows PrintManager so the print test can take the adapter and call `onWrite` itself.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.preview.PdfFixtures.byDescription
import app.preview.PdfFixtures.content
import app.preview.PdfFixtures.find
import app.preview.PdfFixtures.pdf
import app.preview.PdfFixtures.reader
import app.preview.PdfFixtures.settle
import app.preview.PdfFixtures.start
import app.preview.PdfPageList
import app.preview.PdfPageView
import app.preview.ScrollHandle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Each job of the PDF reader, run from PdfActivity as the app starts it, on a PDF made here. */
@RunWith(RobolectricTestRunner::class)
class PdfActivityTest {
    /**
     * Kept so that the shared stream, the saved copy and the printed output can each be compared
     * byte for byte with the input.
     */
    private val bytes = pdf()
    /**
     * The content URI carries the name three.pdf, which the cache copy and the save request are
     * both expected to reuse.
     */
    private val controller by lazy { start(content("three.pdf", bytes)) }
    /**
     * These are getters rather than stored values, so they follow the current activity;
     * keepsThePlace holds the old document in `discarded` before recreating.
     */
    private val activity get() = controller.get()
    private val reader get() = reader(activity)
    private val document get() = reader.document

    /**
     * `idleFor` advances the main looper's clock by `millis` and runs the tasks that fall due in
     * that span; the default is 50 ms.
     */
    private fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
    private fun text(res: Int, vararg args: Any) = activity.getString(res, *args)
    /**
     * A view only counts if its text matches exactly and `isShown` holds, so a label on a
     * non-visible view or ancestor is ignored.
     */
    private fun shows(root: View, value: String) = find(root, TextView::class.java) { it.text == value && it.isShown }.isNotEmpty()
    /**
     * Finds the view whose content description is the string `res` and clicks it.
     */
    private fun click(res: Int) = byDescription(reader, res).performClick().also { settle(document) }

    /**
     * Opens the overflow popup through the more button, then picks the item whose title is the
     * string `res`; `first` throws if no item matches.
     */
    private fun menu(res: Int) {
        click(R.string.pdf_menu_more)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == text(res) }
        // Calls the popup's click listener through its shadow instead of tapping a shown menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        settle(document)
    }

    /** Waits (up to 20 s) until [done] holds, running the main thread meanwhile. */
    private fun until(done: () -> Boolean) {
        // Each round advances the looper clock by 20 ms and also sleeps 20 ms of real time, so
        // work on other threads can progress between checks. After 1000 rounds a last check
        // decides the assertion.
        repeat(1000) { if (done()) return; idle(20); Thread.sleep(20) }
        assertTrue("timed out", done())
    }

    @Test
    fun opensAndShowsThePages() {
        // The fixture PDF has three pages.
        assertEquals(3, document.pageCount)
        val copy = document.documentFile!!
        assertEquals("three.pdf", copy.name)
        // The opened content is copied under its display name into cacheDir/pdf/.
        assertTrue(copy.path.startsWith(activity.cacheDir.path + "/pdf/"))
        assertFalse(shows(document, text(R.string.pdf_loading)))
        // The first page is laid out at its own ratio and rendered by the worker.
        val first = find(document, PdfPageView::class.java).first()
        // The page height divided by its width must be 842/595, about 1.415, within 0.01.
        assertEquals(842.0 / 595.0, first.height.toDouble() / first.width, 0.01)
        val base = first.base!!
        // Samples the centre and a corner pixel of the base bitmap rendered for the page.
        assertEquals(Color.RED, base.getPixel(base.width / 2, base.height / 2))
        assertEquals(Color.WHITE, base.getPixel(1, 1))
    }

    @Test
    fun pagesThrough() {
        // Both the long label and the short label show page 1 of 3. `currentPage` is zero-based
        // while the labels are one-based.
        assertTrue(shows(reader, text(R.string.pdf_page_label, 1, 3)) && shows(reader, text(R.string.pdf_page_short, 1, 3)))
        click(R.string.pdf_next)
        assertEquals(1, document.currentPage)
        assertTrue(shows(reader, text(R.string.pdf_page_label, 2, 3)) && shows(reader, text(R.string.pdf_page_short, 2, 3)))
        click(R.string.pdf_previous)
        assertEquals(0, document.currentPage)
        // Go to page 3 by number.
        document.showGoToPageDialog()
        idle()
        val goTo = ShadowDialog.getLatestDialog() as AlertDialog
        find(goTo.window!!.decorView, EditText::class.java).first().setText("3")
        goTo.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(document)
        assertEquals(2, document.currentPage)
        // Scrolling shows the scroll handle and the page indicator, which fade out after 1.5 s.
        val handle = find(document, ScrollHandle::class.java).single()
        // Right after the jump, the handle is fully opaque.
        assertEquals(1f, handle.alpha)
        assertTrue(shows(document, text(R.string.pdf_page_format, 3, 3)))
        // 2000 ms is past the 1.5 s fade, so the alpha reaches 0.
        idle(2_000)
        assertEquals(0f, handle.alpha)
        // The page picker: size, thumbnails, and a picked page is reached.
        click(R.string.pdf_pick_page)
        val picker = ShadowDialog.getLatestDialog()
        val root = picker.window!!.decorView
        // The picker header begins with the page count, "3 pages · ", and text follows it.
        assertTrue(find(root, TextView::class.java) { it.text.startsWith("3 pages · ") }.isNotEmpty())
        // Thumbnails appear later, so this polls until all three ImageViews hold a drawable.
        until { find(root, ImageView::class.java).let { it.size == 3 && it.all { image -> image.drawable != null } } }
        // The click goes to the parent of the label "1", the cell that takes the pick. The pick
        // closes the dialog and moves to index 0.
        find(root, TextView::class.java) { it.text == "1" }.single().let { it.parent as View }.performClick()
        settle(document)
        assertFalse(picker.isShowing)
        assertEquals(0, document.currentPage)
    }

    /**
     * Sends a down and an up 10 ms apart at one point, sharing the down time. zooms sends two taps
     * 100 ms apart so that they form a double tap.
     */
    private fun tap(list: View, time: Long, x: Float, y: Float) {
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Two pointers are centred on x 160, y 200, spaced `span` apart. The span moves from `from` to
     * `to` in five 20 ms steps; for 200 to 300 the spans are 220, 240, 260, 280 and 300, and at
     * 200 the pointers sit at x 60 and x 260.
     */
    private fun pinch(list: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        val ids = arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 })
        fun event(action: Int, count: Int, span: Float, at: Long) = MotionEvent.obtain(t, t + at, action, count, ids,
            Array(count) { i -> MotionEvent.PointerCoords().apply { x = 160f + (if (i == 0) -span else span) / 2; y = 200f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, from, 0))
        // The pointer index 1 is shifted into the action bits, marking the second pointer going
        // down; the matching pointer-up below still reports both pointers.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from, 10))
        for (step in 1..5) list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, from + (to - from) * step / 5, 10L + 20 * step))
        list.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to, 130))
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, to, 140))
    }

    @Test
    fun zooms() {
        val list = document.pageList as PdfPageList
        val t = SystemClock.uptimeMillis()
        tap(list, t, 160f, 200f)
        tap(list, t + 100, 160f, 200f)
        settle(document)
        // A double tap zooms to DOUBLE_TAP_ZOOM.
        assertEquals(PdfPageList.DOUBLE_TAP_ZOOM, document.zoom)
        // The zoomed page gets a sharper tile of the part in view.
        val page = find(document, PdfPageView::class.java) { it.detail != null }.first()
        assertEquals(document.zoom, page.detailScale)
        // The detail tile is rendered at the zoom scale, so its bitmap is wider than the rect it
        // covers.
        assertTrue(page.detail!!.width > page.detailRect.width())
        // Back leaves zoom first, then the screen.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1f, document.zoom)
        assertEquals(0, document.detailTileCount)
        assertFalse(activity.isFinishing)
        pinch(list, 200f, 300f)
        // Spreading the span from 200 to 300 (1.5x) must leave the zoom above 1.2.
        assertTrue(document.zoom > 1.2f)
        menu(R.string.pdf_reset_zoom)
        assertEquals(1f, document.zoom)
        // At zoom 1, back finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bookmarksPages() {
        val button = byDescription(reader, R.string.pdf_bookmark_page) as ImageButton
        button.performClick()
        assertEquals(text(R.string.pdf_bookmark_added, 1), ShadowToast.getTextOfLatestToast())
        // The button's drawable follows whether the current page is bookmarked.
        assertEquals(R.drawable.ic_pdf_bookmark_filled, shadowOf(button.drawable).createdFromResId)
        click(R.string.pdf_next)
        assertEquals(R.drawable.ic_pdf_bookmark, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        // Pages 1 and 2 are held as indexes 0 and 1.
        assertEquals(listOf(0, 1), document.bookmarkedPages)
        // A third click, still on page 2, removes that bookmark.
        button.performClick()
        assertEquals(text(R.string.pdf_bookmark_removed), ShadowToast.getTextOfLatestToast())
        // The page picker lists the bookmark; picking it goes there.
        click(R.string.pdf_pick_page)
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Only page 1 is still bookmarked, so `single` expects exactly one such label; picking it
        // moves to index 0.
        find(root, TextView::class.java) { it.text == text(R.string.pdf_page_number, 1) }.single().performClick()
        settle(document)
        assertEquals(0, document.currentPage)
    }

    /** The colour the first shown page draws its paper in, its paint's colour filter applied. */
    private fun paper(): Int {
        val page = find(document, PdfPageView::class.java).first()
        val canvas = Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888))
        page.draw(canvas)
        // Assumes the paper is the first rect the page draws.
        val paint = Shadow.extract<ShadowLegacyCanvas>(canvas).getDrawnRect(0).paint
        val m = ColorMatrix().also { (paint.colorFilter as? ColorMatrixColorFilter)?.getColorMatrix(it) }.array
        val c = intArrayOf(Color.red(paint.color), Color.green(paint.color), Color.blue(paint.color), Color.alpha(paint.color))
        val out = IntArray(3) { row -> (0..3).sumOf { m[row * 5 + it] * c[it].toDouble() }.plus(m[row * 5 + 4]).toInt().coerceIn(0, 255) }
        return Color.rgb(out[0], out[1], out[2])
    }

    @Test
    fun nightMode() {
        // The paper is white by default and black once night mode is on; the mode survives
        // recreation.
        assertEquals(Color.WHITE, paper())
        click(R.string.pdf_night_mode)
        assertTrue(document.night)
        assertEquals(Color.BLACK, paper())
        // Kept when the screen is recreated.
        controller.recreate()
        settle(document)
        assertTrue(document.night)
        assertEquals(Color.BLACK, paper())
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun sharesSavesAndPrints() {
        menu(R.string.pdf_share)
        // Share starts a chooser around ACTION_SEND with a read grant and a URI from the app's
        // `fileprovider` authority. Reading that URI back must give the original bytes.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(text(R.string.share_pdf), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("${activity.packageName}.fileprovider", shared.authority)
        assertArrayEquals(bytes, activity.contentResolver.openInputStream(shared)!!.use { it.readBytes() })
        // Save: the picker is asked for the document's name, and the copy gets the PDF's bytes.
        menu(R.string.pdf_save)
        // Save asks the document picker for a new document, titled with the document's name.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("three.pdf", request.getStringExtra(Intent.EXTRA_TITLE))
        val saved = File.createTempFile("saved", ".pdf")
        val dest = Uri.parse("content://test.saved/three.pdf")
        // Routes writes to `dest` into a temp file, so the activity's output can be read back.
        shadowOf(activity.contentResolver).registerOutputStreamSupplier(dest) { saved.outputStream() }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(dest))
        // The saved toast marks the end of the write, so the test waits for it before comparing
        // bytes.
        until { ShadowToast.getTextOfLatestToast() == text(R.string.pdf_saved) }
        assertArrayEquals(bytes, saved.readBytes())
        // Print: the adapter writes the PDF as it is, and reports a cancel or a failure.
        menu(R.string.pdf_print)
        val adapter = RecordingPrintManager.adapter!!
        val printed = File.createTempFile("printed", ".pdf")
        // Opens the file in `mode`, calls `onWrite` for all pages and records which callback
        // fires, polling until one does. A cancelled signal should give "cancelled", and a
        // read-only descriptor makes the write fail.
        fun write(signal: CancellationSignal, mode: Int): String {
            var result = ""
            val out = ParcelFileDescriptor.open(printed, mode)
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), out, signal, object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<out PageRange>) { result = "finished" }
                override fun onWriteCancelled() { result = "cancelled" }
                override fun onWriteFailed(error: CharSequence?) { result = "failed" }
            })
            until { result != "" }
            out.close()
            return result
        }
        assertEquals("finished", write(CancellationSignal(), ParcelFileDescriptor.MODE_WRITE_ONLY))
        assertArrayEquals(bytes, printed.readBytes())
        assertEquals("cancelled", write(CancellationSignal().apply { cancel() }, ParcelFileDescriptor.MODE_WRITE_ONLY))
        assertEquals("failed", write(CancellationSignal(), ParcelFileDescriptor.MODE_READ_ONLY))
    }

    @Test
    fun keepsThePlace() {
        click(R.string.pdf_next)
        // Scrolls 150 px into the second page.
        document.pageList.scrollBy(0, 150)
        settle(document)
        // Returns the page index and how far into that page the view is; here index 1 with more
        // than 0.2.
        val place = document.visiblePageFraction()
        assertEquals(1, place.first)
        assertTrue(place.second > 0.2f)
        // A single tap hides the bars.
        tap(document.pageList, SystemClock.uptimeMillis(), 160f, 200f)
        // 600 ms lets the tap be taken as a single tap and the bars hide.
        idle(600)
        assertEquals(View.INVISIBLE, (byDescription(reader, R.string.pdf_next).parent as View).visibility)
        // The old document is held so its executor can be checked after recreation.
        val discarded = document
        controller.recreate()
        // The discarded reader's render worker ends, so it keeps no view or page reachable.
        assertTrue(discarded.executor.awaitTermination(5, TimeUnit.SECONDS))
        settle(document)
        // After recreation, the page, its fraction (within 0.01) and the hidden bars all come
        // back.
        assertEquals(place.first, document.visiblePageFraction().first)
        assertEquals(place.second, document.visiblePageFraction().second, 0.01f)
        assertEquals(View.INVISIBLE, (byDescription(reader, R.string.pdf_next).parent as View).visibility)
    }
}

/** Takes the print job that PrintManager would hand to the print system, which this host lacks. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    /**
     * Keeps the adapter from the latest `print` call and returns no job. `adapter` lives in the
     * companion, so each call overwrites the one before.
     */
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): android.print.PrintJob? {
        adapter = documentAdapter
        return null
    }

    companion object {
        var adapter: PrintDocumentAdapter? = null
    }
}
