package app.preview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * The page list, zoomable by pinch or double tap and pannable while zoomed. The pages are laid out
 * unzoomed; drawing moves them by (panX, panY) and scales them by zoom. Panning is used up within
 * the zoomed page first; in continuous mode the rest scrolls the list.
 */
class PdfPageList(context: Context) : RecyclerView(context) {
    var zoom = 1f
        private set
    /** Screen-pixel shifts, within [size × (1 - zoom), 0]. */
    var panX = 0f
    var panY = 0f
    var verticalOffset: Float
        get() = panY
        set(value) { panY = value }
    var horizontalOffset: Float
        get() = panX
        set(value) { panX = value }
    var isVerticalMode = true
        private set
    private var continuous = true
    private var zoomEnabled = true
    private var onSingleTap: (() -> Unit)? = null
    private var onTransformChanged: (() -> Unit)? = null
    private var onTransformSettled: (() -> Unit)? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(zoom * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTap?.invoke()
            return true
        }
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Zoomed in, the tap's own ACTION_UP reports the transform settled (onTouchEvent).
            if (isZoomed()) resetZoom(this@PdfPageList) else if (zoomEnabled) zoomTo(DOUBLE_TAP_ZOOM, e.x, e.y)
            return true
        }
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (isZoomed() && !scaleDetector.isInProgress) panBy(-distanceX, -distanceY)
            return true
        }
    })

    fun setVertical(vertical: Boolean) { isVerticalMode = vertical }
    /** Continuous lists scroll on past a page's edge while zoomed; paged lists stay on the page. */
    fun setContinuous(value: Boolean) { continuous = value }
    fun setZoomEnabled(enabled: Boolean) { zoomEnabled = enabled }
    fun setOnSingleTap(action: () -> Unit) { onSingleTap = action }
    /** Called on every pan or zoom step. */
    fun setOnTransformChanged(action: () -> Unit) { onTransformChanged = action }
    /** Called when a pan or zoom ends. */
    fun setOnTransformSettled(action: () -> Unit) { onTransformSettled = action }

    fun isZoomed() = zoom > 1f

    /** The part of the pages in view, in their (unzoomed) layout coordinates. */
    fun visibleArea() = RectF(-panX / zoom, -panY / zoom, (width - panX) / zoom, (height - panY) / zoom)

    fun resetTransform() {
        zoom = 1f
        panX = 0f
        panY = 0f
        invalidate()
    }

    private fun zoomTo(target: Float, focusX: Float, focusY: Float) {
        val value = target.coerceIn(1f, MAX_ZOOM)
        // The point under the focus stays there.
        panX = focusX - (focusX - panX) / zoom * value
        panY = focusY - (focusY - panY) / zoom * value
        zoom = value
        panX = panX.coerceIn(width * (1 - zoom), 0f)
        panY = panY.coerceIn(height * (1 - zoom), 0f)
        invalidate()
        onTransformChanged?.invoke()
    }

    private fun panBy(dx: Float, dy: Float) {
        val x = (panX + dx).coerceIn(width * (1 - zoom), 0f)
        val y = (panY + dy).coerceIn(height * (1 - zoom), 0f)
        val restX = dx - (x - panX)
        val restY = dy - (y - panY)
        panX = x
        panY = y
        if (continuous) {
            if (isVerticalMode) scrollBy(0, (-restY / zoom).toInt()) else scrollBy((-restX / zoom).toInt(), 0)
        }
        invalidate()
        onTransformChanged?.invoke()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (zoomEnabled) scaleDetector.onTouchEvent(e)
        gestureDetector.onTouchEvent(e)
        // A second finger ends the list's own drag.
        if (e.actionMasked == MotionEvent.ACTION_POINTER_DOWN) super.onTouchEvent(MotionEvent.obtain(e).apply { action = MotionEvent.ACTION_CANCEL })
        // Zoomed or pinching, the gestures above move the pages; otherwise the list scrolls.
        if (isZoomed() || scaleDetector.isInProgress || e.pointerCount > 1) {
            if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) onTransformSettled?.invoke()
            return true
        }
        return super.onTouchEvent(e)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(panX, panY)
        canvas.scale(zoom, zoom)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    companion object {
        const val MAX_ZOOM = 5f
        const val DOUBLE_TAP_ZOOM = 2.5f

        /** Leaves zoom, keeping the top-left of the view where it was in the document. */
        fun resetZoom(list: PdfPageList) = with(list) {
            val area = visibleArea()
            resetTransform()
            if (continuous) {
                if (isVerticalMode) scrollBy(0, area.top.toInt()) else scrollBy(area.left.toInt(), 0)
            }
            onTransformChanged?.invoke()
            onTransformSettled?.invoke()
        }
    }
}
