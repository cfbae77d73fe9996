package app.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * One page: a white sheet, the rendered page (base) scaled over it and, while zoomed, a sharper
 * tile (detail) over the part in view. Night mode inverts the colours when drawing.
 */
class PdfPageView(context: Context) : View(context) {
    /** Fits the whole page into the view (letterboxed) instead of filling its width. */
    var fitWholePage = false
    var base: Bitmap? = null
    var detail: Bitmap? = null
    /** Where the detail tile goes, in this view's coordinates. */
    val detailRect = RectF()
    /** The zoom the detail tile was rendered at; 0 without a tile. */
    var detailScale = 0f
    private var pageRatio = Math.sqrt(2.0)
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setRatio(ratio: Double) {
        pageRatio = ratio
        invalidate()
    }

    fun setNight(enabled: Boolean) {
        paint.colorFilter = if (enabled) ColorMatrixColorFilter(INVERT) else null
        invalidate()
    }

    /** The page's place in the view: the whole view, or centred at the page's ratio when fitWholePage. */
    fun pageRect(): RectF {
        val w = width.toFloat()
        val h = height.toFloat()
        if (!fitWholePage) return RectF(0f, 0f, w, h)
        val pageWidth = minOf(w, (h / pageRatio).toFloat())
        val pageHeight = (pageWidth * pageRatio).toFloat()
        return RectF((w - pageWidth) / 2f, (h - pageHeight) / 2f, (w + pageWidth) / 2f, (h + pageHeight) / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        val frame = pageRect()
        paint.color = Color.WHITE
        canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, paint)
        base?.let { canvas.drawBitmap(it, null, frame, paint) }
        detail?.let { canvas.drawBitmap(it, null, detailRect, paint) }
    }

    companion object {
        /** Turns each colour into its opposite (white paper to black), keeping alpha. */
        internal val INVERT = ColorMatrix(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))
    }
}
