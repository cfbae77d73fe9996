package app.preview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.pdf.PdfRenderer

/**
 * Renders one page on PdfView's worker and posts the bitmap to the holder's PdfPageView: the whole
 * page (base) at width × height, or, with [clip], the detail tile of that part of the page view
 * at [scale], the page drawn in [frame]. Dropped when the holder has been rebound since
 * [generation] was taken.
 */
class PageRenderTask(
    private val view: PdfView,
    private val holder: PdfView.PageHolder,
    private val generation: Int,
    private val position: Int,
    private val width: Int,
    private val height: Int,
    private val clip: RectF? = null,
    private val frame: RectF? = null,
    private val scale: Float = 1f,
) : Runnable {

    private fun stale() = view.cancelled || generation != if (clip == null) holder.renderGeneration else holder.tileGeneration

    override fun run() {
        if (stale()) return
        val bitmap = view.renderer?.openPage(position)?.use { render(it) } ?: return
        view.handler.post {
            val pageView = holder.pageView
            if (stale() || view.released) {
                bitmap.recycle()
            } else if (clip == null) {
                pageView.base = bitmap
                holder.renderTask = null
            } else {
                pageView.detail = bitmap
                pageView.detailRect.set(clip)
                pageView.detailScale = scale
                holder.tileTask = null
            }
            pageView.invalidate()
        }
    }

    private fun render(page: PdfRenderer.Page): Bitmap {
        val ratio = page.height.toFloat() / page.width.coerceAtLeast(1)
        var w: Float
        var h: Float
        var transform: Matrix? = null
        if (clip == null || frame == null) {
            // Fills the width; a page that fits whole is limited by the height too.
            w = width.toFloat()
            h = w * ratio
            if (holder.pageView.fitWholePage && h > height) {
                h = height.toFloat()
                w = h / ratio
            }
        } else {
            w = clip.width() * scale
            h = clip.height() * scale
            transform = Matrix().apply {
                setScale(frame.width() / page.width, frame.height() / page.height)
                postTranslate(frame.left - clip.left, frame.top - clip.top)
                postScale(scale, scale)
            }
        }
        // Bitmaps stay within 4096 px a side.
        val fit = minOf(1f, MAX_SIDE / maxOf(w, h))
        transform?.postScale(fit, fit)
        val bitmap = Bitmap.createBitmap((w * fit).toInt().coerceAtLeast(1), (h * fit).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        return bitmap
    }

    private companion object {
        const val MAX_SIDE = 4096f
    }
}
