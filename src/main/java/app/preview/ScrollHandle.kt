package app.preview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.activity.d_2
import kotlin.math.roundToInt

/**
 * A thumb at the right edge of the page list that shows where the reader is and can be dragged
 * to scrub through the document, with a page label while dragging. Hidden (alpha 0) until the list
 * scrolls; PdfView shows it and posts [hideRunnable].
 */
class ScrollHandle(context: Context, private val accentColor: Int) : View(context) {
    /** Label for a one-based page. */
    var label: (Int) -> String = { it.toString() }
    var onScrub: ((Float) -> Unit)? = null
    var onScrubEnd: (() -> Unit)? = null
    @JvmField var dragging = false
    var pageCount = 0
    /** Fades the handle out unless it is being dragged (d_2). */
    val hideRunnable: Runnable = d_2(6, this)
    private var fraction = 0f
    private val density = resources.displayMetrics.density
    private val thumbWidth = 6 * density
    private val thumbHeight = 48 * density
    private val touchWidth = 32 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14 * density }

    init {
        alpha = 0f
    }

    fun setFraction(value: Float) {
        fraction = value.coerceIn(0f, 1f)
        invalidate()
    }

    private fun thumbTop() = fraction * (height - thumbHeight).coerceAtLeast(0f)

    override fun onDraw(canvas: Canvas) {
        val top = thumbTop()
        paint.color = accentColor
        canvas.drawRoundRect(RectF(width - thumbWidth - 4 * density, top, width - 4 * density, top + thumbHeight), thumbWidth, thumbWidth, paint)
        if (!dragging) return
        // The label sits left of the thumb, level with it.
        val text = label((fraction * (pageCount - 1).coerceAtLeast(0)).roundToInt() + 1)
        val textWidth = paint.measureText(text)
        val right = width - touchWidth
        val box = RectF(right - textWidth - 24 * density, top + thumbHeight / 2 - 18 * density, right, top + thumbHeight / 2 + 18 * density)
        canvas.drawRoundRect(box, 18 * density, 18 * density, paint)
        paint.color = Color.WHITE
        canvas.drawText(text, box.left + 12 * density, box.centerY() + paint.textSize / 3, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Only a touch on the visible thumb strip is taken; the rest goes to the list below.
            MotionEvent.ACTION_DOWN -> {
                if (alpha == 0f || pageCount < 2 || event.x < width - touchWidth) return false
                dragging = true
                removeCallbacks(hideRunnable)
                animate().cancel()
                alpha = 1f
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) return false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                invalidate()
                onScrubEnd?.invoke()
                postDelayed(hideRunnable, 1_500L)
                return true
            }
        }
        setFraction((event.y - thumbHeight / 2) / (height - thumbHeight).coerceAtLeast(1f))
        onScrub?.invoke(fraction)
        return true
    }
}
