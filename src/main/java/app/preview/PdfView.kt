/*
 * Shows a PDF as a scrolling list of page views, one item per page, with a loading panel, a fading
 * page indicator, an optional scroll handle and an optional bottom toolbar. A single-thread worker
 * copies the input stream into a private cache file, the document is then measured, and
 * onPagesLoaded receives the page count and per-page height-to-width ratios, fills the adapter and
 * restores the reading position. Each bound PageHolder submits a whole-page render to the same
 * worker, and once a zoom or pan settles, submitDetailTiles asks for a sharper tile of the visible
 * part of each page. Generation counters on each holder, plus the cancelled and released flags,
 * let work that finishes late be told apart from current work. Night mode, bookmarks and the
 * reading position are stored in PdfPrefs.
 */
package app.preview

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.pdf.PdfRenderer
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PrintManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.SparseArray
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.camera.core.processing.j_2
import androidx.camera.core.x_2
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import preview.pdfFileName

/**
 * Must be built on the main thread, since its Handler and views belong there. The host sets the
 * callbacks, starts loading through load and runLoad, and finishes with cancelPendingWork followed
 * by closeDocument. Every page task runs on the one executor.
 */
@SuppressLint("ViewConstructor")
class PdfView(
    activity: ComponentActivity,
    val options: PdfOptions,
    prefsName: String?,
) : FrameLayout(activity) {

    /**
     * onReady fires at the end of onPagesLoaded, before the posted scroll to the restored page has
     * run. onError fires from onLoadFailed. Neither fires once released is set.
     */
    var onReady: (() -> Unit)? = null
    var onError: (() -> Unit)? = null
    var onPageChanged: ((Int) -> Unit)? = null
    var onSingleTap: (() -> Unit)? = null
    /**
     * Each of these receives documentFile. They are called from the export popup or from share,
     * save and print, and setupActions fills them in.
     */
    var onShare: ((File) -> Unit)? = null
    var onSave: ((File) -> Unit)? = null
    var onPrint: ((File) -> Unit)? = null

    /**
     * Main-looper handler that drives the indicator fade, the debounced progress save and the
     * re-anchoring after a size change.
     */
    @JvmField internal val handler = Handler(Looper.getMainLooper())
    /**
     * One thread with an unbounded queue, so copying, measuring, page renders and tiles all run
     * one at a time in the order they were submitted. purge drops futures that were cancelled
     * while still queued.
     */
    internal val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    private val prefs = PdfPrefs(activity, prefsName)
    private val density = resources.displayMetrics.density
    /**
     * Any scrollMode other than "horizontal" gives the vertical, continuous list.
     */
    private val horizontal = options.scrollMode == "horizontal"
    /**
     * "dark" and "light" force the chrome colours. Any other value follows the system night flag
     * at construction time.
     */
    internal val darkChrome = when (options.colorMode) {
        "dark" -> true
        "light" -> false
        else -> (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
    private val backgroundColor = if (darkChrome) Color.argb(240, 32, 33, 36) else Color.argb(245, 255, 255, 255)
    private val foregroundColor = if (darkChrome) Color.WHITE else Color.rgb(32, 33, 36)
    private val recyclerView = PdfPageList(activity)
    private val layoutManager = LinearLayoutManager(
        activity,
        if (horizontal) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
        false,
    )
    private val adapter = PageAdapter()
    /**
     * Height-to-width ratio per page index, filled in onPagesLoaded. Pages with no entry use
     * defaultRatio, √2 ≈ 1.414, so a content width of 1000 px gives a page 1414 px tall.
     */
    private val pageRatios = SparseArray<Double>()
    private var defaultRatio = Math.sqrt(2.0)
    /**
     * Holders that are currently bound or created. Night changes, tile requests and cancellation
     * iterate this set. The linked set ignores repeated adds, and onViewRecycled removes a holder.
     */
    internal val pageHolders = linkedSetOf<PageHolder>()
    /**
     * -1 means no position is pending. A value of 0 or more, paired with pendingFraction,
     * overrides the stored progress in onPagesLoaded and is then cleared.
     */
    internal var pendingPage = -1

    /**
     * renderGeneration and tileGeneration are read on the worker. The value captured at submit
     * time is passed to PageRenderTask, and every increment here marks all earlier submissions for
     * this holder as out of date.
     */
    inner class PageHolder(val pageView: PdfPageView) : RecyclerView.ViewHolder(pageView) {
        @Volatile var renderGeneration = 0
        @Volatile var tileGeneration = 0
        var renderTask: Future<*>? = null
        var tileTask: Future<*>? = null
        var pageIndex = -1
        /**
         * The order matters. The generation is bumped and the task cancelled first, then the
         * bitmap is detached from the view and the view invalidated, and only then is the old
         * bitmap recycled, so the view never draws a recycled bitmap.
         */
        fun recycle() {
            renderGeneration += 1
            renderTask?.cancel(false)
            renderTask = null
            releaseTile()
            // Removes the futures just cancelled from the worker queue so that they do not pile up
            // while the user scrolls fast.
            executor.purge()
            val base = pageView.base
            pageView.base = null
            pageView.invalidate()
            base?.recycle()
        }
        /**
         * Drops the zoom tile the same way recycle drops the base image. The rect is emptied and
         * the scale set to 0 so the view falls back to drawing the base image alone.
         */
        fun releaseTile() {
            tileGeneration += 1
            tileTask?.cancel(false)
            tileTask = null
            val detailRect = pageView.detailRect
            val detail = pageView.detail
            pageView.detail = null
            detailRect.setEmpty()
            pageView.detailScale = 0f
            pageView.invalidate()
            detail?.recycle()
        }
    }

    /**
     * getItemCount returns pageCount, so the list stays empty until onPagesLoaded sets the count
     * and calls notifyDataSetChanged.
     */
    inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {
        override fun getItemCount() = pageCount
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val view = PdfPageView(context).apply {
                // In horizontal mode each page fills a whole screen-sized item and must fit inside
                // it.
                fitWholePage = horizontal
                elevation = 2f * density
            }
            return PageHolder(view).also { pageHolders.add(it) }
        }
        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val pageView = holder.pageView
            // A holder taken from the pool was removed from pageHolders in onViewRecycled, so it
            // is registered again here.
            pageHolders.add(holder)
            // Clears the bitmaps of the previous page and invalidates its tasks before the holder
            // takes the new position.
            holder.recycle()
            holder.pageIndex = position
            val ratio = pageRatios.get(position, defaultRatio)
            pageView.setRatio(ratio)
            pageView.setNight(night)
            // Vertical items are contentWidth × ratio tall, clamped to 1..100000 px. For example,
            // 1000 px × 1.294 gives 1294 px. Horizontal items match the list, and both get an 8 dp
            // margin on every side.
            pageView.layoutParams = if (horizontal) {
                RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            } else {
                RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, ((contentWidth() * ratio).toInt()).coerceIn(1, 100_000))
            }.apply { setMargins(dp(8), dp(8), dp(8), dp(8)) }
            // Uses 1-based numbering, so position 0 of 12 reads as page 1 of 12.
            pageView.contentDescription = context.getString(R.string.pdf_page_description, position + 1, pageCount)
            submitRender(holder)
        }
        /**
         * Detaching recycles the base image. A view that comes back without a base image and with
         * no task in flight needs a new render.
         */
        override fun onViewAttachedToWindow(holder: PageHolder) {
            if (holder.pageView.base == null && holder.renderTask == null) {
                submitRender(holder)
            }
        }
        /**
         * Pages that leave the window release their bitmaps at once. Together with an item cache
         * size of 0, this keeps bitmaps only for attached pages.
         */
        override fun onViewDetachedFromWindow(holder: PageHolder) = holder.recycle()
        override fun onViewRecycled(holder: PageHolder) {
            holder.recycle()
            holder.pageIndex = -1
            pageHolders.remove(holder)
        }
    }

    /**
     * Set on the worker while the document is measured, and closed in closeDocument.
     */
    @JvmField internal var renderer: PdfRenderer? = null
    @JvmField internal var fileDescriptor: ParcelFileDescriptor? = null
    private var file: File? = null
    /**
     * Read by the copy loop and checked before renders, tiles and progress saves. Once set by
     * cancelPendingWork, nothing in this class clears it.
     */
    @Volatile @JvmField internal var cancelled = false
    private var isReady = false
    private var initialZoom = 0f
    /**
     * If set before loading completes, onPagesLoaded applies it through setNight, which also
     * stores it.
     */
    internal var pendingNight: Boolean? = null
    var documentFile: File? = null
        private set
    var pageCount = 0
        private set
    /**
     * Starts at -1 so that the first updatePageIndicator always reports a page, including page 0.
     */
    private var lastReportedPage = -1
    private val loadingLayout = LinearLayout(activity)
    private val loadingText = TextView(activity)
    private val loadingBar = ProgressBar(activity)
    private val pageIndicator = TextView(activity)
    /**
     * The scroll handle exists only in vertical mode and only when the options ask for it.
     */
    private val scrollHandle = if (options.showScrollHandle && !horizontal) ScrollHandle(activity, options.accentColor) else null
    private val indicatorHider = Runnable { pageIndicator.animate().alpha(0f).setDuration(220).start() }
    private val saveProgressTask = Runnable { savePosition() }
    private var toolbar: LinearLayout? = null
    private var controlsShown = true
    private var pageLabel: TextView? = null
    private var prevButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var bookmarkButton: ImageButton? = null
    /**
     * Zero-based page indices, kept sorted and stored as a comma-separated string under
     * "bookmarks".
     */
    private val bookmarks = sortedSetOf<Int>()
    internal var night: Boolean = false

    /**
     * Rounds to the nearest pixel. At density 2.75, dp(8) = 22.
     */
    fun dp(value: Int) = (value * density).roundToInt()
    /**
     * Returns the theme's ripple drawable, or null when the theme does not define the attribute.
     */
    fun rippleBackground(borderless: Boolean): Drawable? {
        val value = TypedValue()
        context.theme.resolveAttribute(
            if (borderless) android.R.attr.selectableItemBackgroundBorderless else android.R.attr.selectableItemBackground,
            value,
            true,
        )
        return if (value.resourceId != 0) context.getDrawable(value.resourceId) else null
    }

    init {
        // A stored "night" value wins over options.nightMode. The contains check tells a stored
        // false apart from a missing key.
        val savedNight = prefs.sharedPreferences?.takeIf { it.contains("night") }?.getBoolean("night", false)
        night = savedNight ?: when {
            options.nightMode == "on" -> true
            options.nightMode == "system" -> (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            else -> false
        }
        // Needs night to be set first, because the background colour depends on it.
        applyBackground()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // No item animations and no view cache. A page scrolled away goes straight to the pool of
        // at most 4 holders for the single view type 0, which keeps the number of live page
        // bitmaps small.
        recyclerView.itemAnimator = null
        recyclerView.setItemViewCacheSize(0)
        recyclerView.recycledViewPool.setMaxRecycledViews(0, 4)
        recyclerView.setVertical(!horizontal)
        recyclerView.setContinuous(!horizontal)
        recyclerView.setZoomEnabled(options.zoomEnabled)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        if (horizontal) {
            // In horizontal mode a fling moves exactly one page.
            PagerSnapHelper().attachToRecyclerView(recyclerView)
        }
        recyclerView.setOnSingleTap { onSingleTap?.invoke() }
        // Any pan or zoom shows the indicator at full opacity and restarts its 1.5 s fade timer.
        recyclerView.setOnTransformChanged {
            handler.removeCallbacks(indicatorHider)
            pageIndicator.animate().cancel()
            pageIndicator.alpha = 1f
            handler.postDelayed(indicatorHider, 1_500L)
        }
        // Once a gesture settles, the page label is refreshed and sharp tiles are requested for
        // the zoomed view.
        recyclerView.setOnTransformSettled { updatePageIndicator(); submitDetailTiles() }
        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // Every scroll step moves the handle and restarts the debounced save. Reaching the
                // idle state saves at once.
                override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                    updateScrollHandle()
                    scheduleSaveProgress()
                }
                override fun onScrollStateChanged(list: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        savePosition()
                    }
                }
            }
        )
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        scrollHandle?.let { handle ->
            handle.label = { page -> activity.getString(R.string.pdf_page_format, page, pageCount.coerceAtLeast(1)) }
            // Maps the scrub fraction to an absolute offset and scrolls by the difference. For
            // example, with range 10000, fraction 0.3 and current offset 2000, the list scrolls by
            // 1000.
            handle.onScrub = { fraction ->
                val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
                recyclerView.scrollBy(0, (fraction * range).toInt() - recyclerView.computeVerticalScrollOffset())
            }
            handle.onScrubEnd = { scheduleSaveProgress() }
            addView(handle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        // Starts invisible and hidden from accessibility, because each page view already carries
        // its own page description.
        pageIndicator.apply {
            setTextColor(foregroundColor); textSize = 13f
            setPadding(dp(12), dp(6), dp(12), dp(6))
            background = GradientDrawable().apply { cornerRadius = dp(16).toFloat(); setColor(backgroundColor) }
            elevation = dp(3).toFloat(); alpha = 0f; importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        addView(pageIndicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = dp(12) })
        loadingLayout.apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER; setPadding(dp(32), dp(32), dp(32), dp(32)) }
        loadingBar.apply { isIndeterminate = true; indeterminateTintList = ColorStateList.valueOf(options.accentColor) }
        loadingLayout.addView(loadingBar, LinearLayout.LayoutParams(dp(40), dp(40)))
        // The loading text is white whenever either the chrome or the page night mode is dark,
        // matching applyBackground.
        loadingText.apply { text = activity.getString(R.string.pdf_loading); setTextColor(if (darkChrome || night) Color.WHITE else Color.rgb(32, 33, 36)); gravity = Gravity.CENTER; setPadding(0, dp(12), 0, 0) }
        loadingLayout.addView(loadingText, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(loadingLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The toolbar is built hidden (GONE) and becomes visible only in onPagesLoaded.
        if (options.showToolbar) {
            val tb = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(4), 0, dp(4), 0); setBackgroundColor(backgroundColor)
                elevation = dp(6).toFloat(); minimumHeight = dp(52); visibility = View.GONE; isClickable = true
            }
            prevButton = createToolbarButton(R.drawable.ic_pdf_prev, R.string.pdf_previous) { movePages(-1) }
            tb.addView(prevButton)
            tb.addView(TextView(context).apply {
                setTextColor(foregroundColor); textSize = 15f; gravity = Gravity.CENTER
                minWidth = dp(72); setPadding(dp(8), dp(12), dp(8), dp(12))
                background = rippleBackground(false)
                contentDescription = context.getString(R.string.pdf_go_to_page)
                setOnClickListener { showGoToPageDialog() }
            }.also { pageLabel = it })
            nextButton = createToolbarButton(R.drawable.ic_pdf_next, R.string.pdf_next) { movePages(1) }
            tb.addView(nextButton)
            // A zero-width spacer with weight 1 pushes the bookmark and export buttons to the end
            // of the bar.
            tb.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
            if (options.showBookmarks) {
                bookmarkButton = createToolbarButton(R.drawable.ic_pdf_bookmark, R.string.pdf_bookmark) { toggleBookmark() }
                tb.addView(bookmarkButton)
            }
            // Created with an empty action and given a new listener on the next line, because the
            // popup has to anchor to this very button.
            val exportButton = createToolbarButton(R.drawable.ic_pdf_share, R.string.pdf_export) { }
            exportButton.setOnClickListener {
                // Does nothing until a document has loaded.
                val pdf = documentFile ?: return@setOnClickListener
                val popup = PopupMenu(context, exportButton)
                // Item ids 0, 1 and 2 map to onShare, onSave and onPrint in the listener below.
                popup.menu.add(0, 0, 0, R.string.pdf_share)
                popup.menu.add(0, 1, 1, R.string.pdf_save_to_device)
                popup.menu.add(0, 2, 2, R.string.pdf_print)
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        0 -> onShare?.invoke(pdf)
                        1 -> onSave?.invoke(pdf)
                        2 -> onPrint?.invoke(pdf)
                    }
                    true
                }
                popup.show()
            }
            tb.addView(exportButton)
            toolbar = tb
            addView(tb, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
    }

    // Schedules rendering of the page bound to the holder on the worker thread.
    fun submitRender(holder: PageHolder) {
        // Skipped before the list has a width, for a holder that is not bound, or after
        // cancellation. onViewAttachedToWindow retries later. The height is the list height minus
        // the 8 dp top and bottom margins.
        if (!cancelled && recyclerView.width > 0 && holder.pageIndex >= 0) {
            val generation = holder.renderGeneration
            val position = holder.pageIndex
            val width = contentWidth()
            val height = (recyclerView.height - dp(8) * 2).coerceAtLeast(1)
            holder.renderTask = executor.submit(PageRenderTask(this, holder, generation, position, width, height))
        }
    }

    // Returns the page at the top edge of the viewport and how far into it the edge is.
    fun readingPosition(): Pair<Int, Float> {
        // Horizontal mode has no partial position, so the fraction is always 0 there.
        if (horizontal) {
            return currentPage to 0f
        }
        val visibleTop = recyclerView.visibleArea().top
        val rectHolder = Rect()
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            layoutManager.getDecoratedBoundsWithMargins(child, rectHolder)
            // Bounds include the margins. For example, with a child at top 100 and height 1000 and
            // the visible top at 350, the position is (that page, 0.25).
            if (visibleTop >= rectHolder.top && visibleTop < rectHolder.bottom) {
                val position = recyclerView.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION) {
                    val fraction = ((visibleTop - rectHolder.top) / rectHolder.height().coerceAtLeast(1)).coerceIn(0f, 1f)
                    return position to fraction
                }
            }
        }
        // Falls back to this when no laid-out child covers the top edge.
        return currentPage to 0f
    }

    // Copies the stream into the file, aborting on cancellation or above 100 MB.
    fun copyToFile(openStream: () -> InputStream, target: File) {
        // Reads in 64 KiB chunks and checks cancelled before each read. The limit, 104857600 = 100
        // × 1024 × 1024, is tested before writing, so the target never holds more than that. Both
        // exceptions leave a partial file behind, which closeDocument deletes.
        openStream().use { input ->
            FileOutputStream(target).use { output ->
                val buffer = ByteArray(65536)
                var total = 0L
                while (true) {
                    if (cancelled) throw IllegalStateException("cancelled")
                    val read = input.read(buffer)
                    if (read < 0) break
                    total += read.toLong()
                    if (total > 104857600L) {
                        throw IllegalArgumentException("PDF exceeds 100 MB")
                    }
                    output.write(buffer, 0, read)
                }
            }
        }
    }

    // Leaves zoom if the page list is zoomed; returns whether it was.
    fun resetZoom(): Boolean {
        // handleBack uses this result, so a true value means the back press was spent on leaving
        // zoom.
        if (!recyclerView.isZoomed()) return false
        PdfPageList.resetZoom(recyclerView)
        return true
    }

    /**
     * Subtracts the 8 dp side margins, with a floor of 1 so page heights are never 0 before
     * layout.
     */
    fun contentWidth() = (recyclerView.width - dp(8) * 2).coerceAtLeast(1)

    fun createToolbarButton(iconRes: Int, descRes: Int, action: () -> Unit) =
        ImageButton(context).apply {
            setImageResource(iconRes); imageTintList = ColorStateList.valueOf(foregroundColor)
            background = rippleBackground(true); contentDescription = context.getString(descRes)
            layoutParams = LinearLayout.LayoutParams(dp(48), dp(48))
            setOnClickListener { action() }
        }

    /**
     * A copy, so callers cannot change the set.
     */
    val bookmarkedPages: List<Int> get() = bookmarks.toList()

    /**
     * Both counts cover only holders in pageHolders.
     */
    val detailTileCount: Int get() = pageHolders.count { it.pageView.detail != null }

    val renderedPageCount: Int get() = pageHolders.count { it.pageView.base != null }

    val pageList: RecyclerView get() = recyclerView

    val zoom: Float get() = recyclerView.zoom

    /**
     * Returns 0 when nothing is loaded.
     */
    val currentPage: Int get() {
        if (pageCount == 0) return 0
        val rect = recyclerView.visibleArea()
        val visibleLeft = rect.left
        val visibleTop = rect.top
        val visibleRight = rect.right
        val visibleBottom = rect.bottom
        // At the bottom of a vertical list, the last visible page counts as current, so a short
        // last page can still be reached. The pan test allows up to 1 px at zoom 1, and at zoom 2
        // with a height of 1000 it requires panY ≤ -999.
        if (!horizontal && !recyclerView.canScrollVertically(1) && recyclerView.panY <= 1f + recyclerView.height * (1f - recyclerView.zoom)) {
            return layoutManager.findLastVisibleItemPosition().takeIf { it != RecyclerView.NO_POSITION } ?: 0
        }
        val testX = (visibleLeft + visibleRight) / 2f
        // The probe point sits at the centre, or in vertical mode a quarter of the way down. For a
        // visible range of 0..2000 that gives y = 500.
        val testY = if (horizontal) (visibleTop + visibleBottom) / 2f else visibleTop + (visibleBottom - visibleTop) * 0.25f
        val rectHolder = Rect()
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            layoutManager.getDecoratedBoundsWithMargins(child, rectHolder)
            if (testX >= rectHolder.left && testX < rectHolder.right && testY >= rectHolder.top && testY < rectHolder.bottom) {
                val position = recyclerView.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION) return position
                break
            }
        }
        // Used when no child covers the probe point.
        return layoutManager.findFirstVisibleItemPosition().takeIf { it >= 0 } ?: 0
    }

    /**
     * The inverse of readingPosition. For example, with fraction 0.5, width 1000 and ratio 1.414,
     * the height is 1414. Adding 32 px of margin at density 2 gives an offset of -723, so half of
     * the decorated item lies above the top edge.
     */
    fun scrollToFraction(verticalFraction: Float, targetPage: Int) {
        if (horizontal) {
            layoutManager.scrollToPosition(targetPage)
            return
        }
        val width = contentWidth().toDouble()
        val ratio = pageRatios.get(targetPage, defaultRatio)
        val height = (width * ratio).toInt()
        layoutManager.scrollToPositionWithOffset(targetPage, -(verticalFraction * (dp(8) * 2 + height)).toInt())
    }

    fun movePages(delta: Int) {
        if (pageCount == 0) return
        val target = (currentPage + delta).coerceIn(0, pageCount - 1)
        // A step to a neighbouring page, while not zoomed, animates and snaps the page start to
        // the top or left. Larger jumps, or any move while zoomed, jump directly.
        if (Math.abs(target - currentPage) <= 1 && !recyclerView.isZoomed()) {
            val scroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference() = SNAP_TO_START
                override fun getHorizontalSnapPreference() = SNAP_TO_START
            }
            scroller.targetPosition = target
            layoutManager.startSmoothScroll(scroller)
            return
        }
        jumpToPage(target)
    }

    /**
     * Clears the pan offsets first so the target page appears at the top. The indicator update is
     * posted so that it runs after the new layout.
     */
    fun jumpToPage(pageZeroBased: Int) {
        if (pageCount == 0) return
        if (horizontal) {
            recyclerView.resetTransform()
        } else {
            if (recyclerView.isVerticalMode) recyclerView.verticalOffset = 0f else recyclerView.horizontalOffset = 0f
            recyclerView.invalidate()
        }
        val target = pageZeroBased.coerceIn(0, pageCount - 1)
        layoutManager.scrollToPositionWithOffset(target, 0)
        recyclerView.post { updatePageIndicator() }
    }

    fun showGoToPageDialog() {
        if (pageCount == 0) return
        val dialogTheme = if (darkChrome) android.R.style.Theme_Material_Dialog_Alert else android.R.style.Theme_Material_Light_Dialog_Alert
        val contextThemeWrapper = ContextThemeWrapper(context, dialogTheme)
        // The field starts with the current 1-based page, fully selected, so typing replaces it.
        val input = EditText(contextThemeWrapper).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            imeOptions = EditorInfo.IME_ACTION_GO
            hint = context.getString(R.string.pdf_page_format, 1, pageCount)
            setText((currentPage + 1).toString())
            selectAll()
        }
        val container = LinearLayout(contextThemeWrapper).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(24), dp(8), dp(24), 0)
            addView(input)
        }
        // Declared lateinit because the jump buttons are created before the dialog that they
        // dismiss.
        lateinit var dialog: AlertDialog
        fun jumpButton(textRes: Int, page: Int): Button =
            Button(contextThemeWrapper, null, android.R.attr.borderlessButtonStyle).apply {
                setText(textRes)
                setTextColor(options.accentColor)
                isAllCaps = false
                setOnClickListener {
                    jumpToPage(page)
                    dialog.dismiss()
                }
            }
        // The seek bar and the first and last buttons appear only for documents with more than one
        // page. The bar's range is 0..pageCount-1.
        if (pageCount > 1) {
            // Keeps the seek bar and the text field from updating each other in a loop.
            var syncing = false
            val seekBar = SeekBar(contextThemeWrapper)
            seekBar.max = pageCount - 1
            seekBar.progress = currentPage
            seekBar.progressTintList = ColorStateList.valueOf(options.accentColor)
            seekBar.thumbTintList = ColorStateList.valueOf(options.accentColor)
            seekBar.setPadding(dp(8), dp(16), dp(8), dp(8))
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags update the text, so setting progress from the text watcher
                    // does not echo back.
                    if (!fromUser || syncing) return
                    syncing = true
                    input.setText((progress + 1).toString())
                    input.setSelection(input.text.length)
                    syncing = false
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
            })
            input.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable?) {
                        if (syncing) return
                        // Text that is empty, non-numeric or out of range leaves the seek bar
                        // where it is.
                        val page = s?.toString()?.toIntOrNull() ?: return
                        if (page in 1..pageCount) {
                            syncing = true
                            seekBar.progress = page - 1
                            syncing = false
                        }
                    }
                }
            )
            container.addView(seekBar)
            container.addView(LinearLayout(contextThemeWrapper).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(jumpButton(R.string.pdf_go_to_first_page, 0))
                addView(View(contextThemeWrapper), LinearLayout.LayoutParams(0, 1, 1f))
                addView(jumpButton(R.string.pdf_go_to_last_page, pageCount - 1))
            })
        }
        // Both branches choose the same theme as dialogTheme.
        dialog = AlertDialog.Builder(context, if (darkChrome) android.R.style.Theme_Material_Dialog_Alert else dialogTheme)
            .setTitle(R.string.pdf_go_to_page).setView(container)
            .setPositiveButton(R.string.pdf_go, null)
            .setNegativeButton(R.string.pdf_cancel, null)
            .create()
        // Input that is invalid or out of range keeps the dialog open with no message.
        val goToEnteredPage = {
            val page = input.text.toString().toIntOrNull()
            if (page != null && page in 1..pageCount) {
                dialog.dismiss()
                jumpToPage(page - 1)
            }
        }
        input.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                goToEnteredPage()
                true
            } else false
        })
        // The positive button's listener is replaced after show, because an AlertDialog button
        // otherwise dismisses the dialog even when the input is invalid.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                setTextColor(options.accentColor)
                setOnClickListener { goToEnteredPage() }
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(foregroundColor)
        }
        // Opens the soft keyboard together with the dialog.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    fun toggleBookmark() {
        if (pageCount == 0) return
        val page = currentPage
        // remove returns false when the page was not bookmarked, so the same call decides between
        // adding and removing.
        if (!bookmarks.remove(page)) {
            bookmarks.add(page)
            Toast.makeText(context, context.getString(R.string.pdf_bookmark_added, page + 1), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.pdf_bookmark_removed, Toast.LENGTH_SHORT).show()
        }
        // Stored as zero-based indices. For example, bookmarks on pages 3 and 8 are saved as
        // "2,7".
        prefs.sharedPreferences?.edit()
            ?.putString("bookmarks", bookmarks.filter { it >= 0 }.distinct().sorted().joinToString(","))
            ?.apply()
        updatePageIndicator()
    }

    fun updatePageIndicator() {
        if (pageCount == 0) return
        val page = currentPage
        val text = context.getString(R.string.pdf_page_format, page + 1, pageCount)
        pageIndicator.text = text; pageLabel?.text = text
        // Previous is disabled on the first page and Next on the last. Disabled buttons are dimmed
        // to 0.38 alpha.
        prevButton?.let { it.isEnabled = page > 0; it.alpha = if (page > 0) 1f else 0.38f }
        nextButton?.let { it.isEnabled = page + 1 < pageCount; it.alpha = if (page + 1 < pageCount) 1f else 0.38f }
        bookmarkButton?.let { button ->
            val isBookmarked = page in bookmarks
            button.setImageResource(if (isBookmarked) R.drawable.ic_pdf_bookmark_filled else R.drawable.ic_pdf_bookmark)
            button.imageTintList = ColorStateList.valueOf(if (isBookmarked) options.accentColor else foregroundColor)
            button.contentDescription = context.getString(if (isBookmarked) R.string.pdf_remove_bookmark else R.string.pdf_bookmark)
        }
        // onPageChanged fires only when the page differs from the last one reported.
        if (page != lastReportedPage) {
            lastReportedPage = page
            onPageChanged?.invoke(page)
        }
    }

    fun updateScrollHandle() {
        if (pageCount == 0) return
        updatePageIndicator(); showPageIndicator()
        scrollHandle?.let { handle ->
            if (handle.dragging) return@let
            val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
            // The fraction is offset / range. For example, 2500 / 10000 = 0.25. A range of 0 gives
            // 0.
            handle.setFraction(if (range > 0) recyclerView.computeVerticalScrollOffset().toFloat() / range else 0f)
            val hideRunnable = handle.hideRunnable
            // The handle is shown, and its hide timer restarted, only for documents of two or more
            // pages.
            if (handle.pageCount >= 2) {
                handle.removeCallbacks(hideRunnable)
                if (handle.alpha < 1f) {
                    handle.animate().alpha(1f).setDuration(120L).start()
                }
                handle.postDelayed(hideRunnable, 1_500L)
            }
        }
    }

    fun showPageIndicator() {
        // The indicator stays hidden when it is turned off, before loading completes, or while a
        // toolbar exists and controlsShown is true.
        if (!options.showIndicator || pageCount == 0 || toolbar?.takeIf { controlsShown } != null) return
        handler.removeCallbacks(indicatorHider)
        pageIndicator.animate().cancel(); pageIndicator.alpha = 1f
        handler.postDelayed(indicatorHider, 1_500L)
    }

    fun applyBackground() {
        // A dark chrome or night pages give the dark backdrop.
        setBackgroundColor(if (darkChrome || night) Color.rgb(31, 32, 36) else Color.rgb(235, 237, 241))
    }

    /**
     * Applies the change to every holder, updates the backdrop and stores the choice. The stored
     * choice overrides options.nightMode on the next construction.
     */
    fun setNight(enabled: Boolean) {
        night = enabled
        for (holder in pageHolders) {
            holder.pageView.setNight(enabled)
        }
        applyBackground()
        prefs.sharedPreferences?.edit()?.putBoolean("night", enabled)?.apply()
    }

    fun savePosition() {
        // Nothing is stored when progress saving is off, before loading completes, or after
        // cancellation.
        if (!options.saveProgress || pageCount == 0 || cancelled) return
        val (page, verticalFraction) = readingPosition()
        prefs.sharedPreferences?.edit()
            ?.putInt("page", page)
            ?.putFloat("pageFraction", verticalFraction.coerceIn(0f, 1f))
            ?.apply()
    }

    fun scheduleSaveProgress() {
        // Each call pushes the save back, so it runs 120 ms after the last scroll event.
        handler.removeCallbacks(saveProgressTask)
        handler.postDelayed(saveProgressTask, 120L)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // The anchor is read before super and before any new layout. It is skipped on the first
        // sizing (old width 0) and when no pages are loaded.
        val anchor = if (pageCount > 0 && oldWidth > 0) readingPosition() else null
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        if (anchor != null && (width != oldWidth || height != oldHeight)) {
            // Posted so that the scroll uses the new width, because page heights and the offset
            // both depend on contentWidth.
            handler.post { scrollToFraction(anchor.second, anchor.first) }
        }
    }

    fun setupActions(
        activity: ComponentActivity,
        saveFile: (File) -> Unit,
    ) {
        // A blank file name falls back to "document" for the print job name.
        val base = options.fileName.ifBlank { "document" }
        // The Uri uses the authority "<packageName>.fileprovider", so the copy must sit under a
        // path that provider exposes.
        onShare = { pdf ->
            j_2(activity, FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", pdf), pdf, 3).run()
        }
        // Nothing is printed when the print service is unavailable.
        onPrint = { pdf ->
            (activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager)
                ?.print(base, PdfDocumentAdapter(activity, pdf, base), null)
        }
        onSave = saveFile
    }

    /** Set once loading has started; PdfActivity loads a document only once. */
    var opened = false
    /** Set by PdfReaderView.dispose: results that arrive later are dropped. */
    @Volatile var released = false
    /**
     * Used only when pendingPage is 0 or more.
     */
    internal var pendingFraction = 0f
    internal val delayedTask get() = indicatorHider
    internal val scheduledTask get() = saveProgressTask
    val loadedPageCount get() = pageCount

    fun scrollToPage(page: Int) = jumpToPage(page)
    fun toggleNightMode() = setNight(!night)
    fun visiblePageFraction() = readingPosition()
    fun handleBack() = resetZoom()
    /**
     * These three do nothing before a document has loaded.
     */
    fun share() { documentFile?.let { onShare?.invoke(it) } }
    fun save() { documentFile?.let { onSave?.invoke(it) } }
    fun print() { documentFile?.let { onPrint?.invoke(it) } }

    /**
     * Runs on the worker: copies the document into its own folder under cacheDir/pdf/ (the
     * FileProvider path), named after the document, and returns the copy.
     */
    fun load(openStream: () -> InputStream): File {
        // createTempFile followed by delete and mkdir reserves a unique folder name. The copy can
        // then keep the document's own file name without clashing with other copies. file is set
        // before copying so closeDocument can remove a partial copy.
        val dir = File(context.cacheDir, "pdf").apply { mkdirs() }
        val target = File(File.createTempFile("doc", "", dir).apply { delete(); mkdir() }, pdfFileName(options.fileName))
        file = target
        copyToFile(openStream, target)
        return target
    }

    /** Runs on the worker: opens and measures the copy (x_2), then posts onPagesLoaded or onLoadFailed. */
    fun runLoad(fileSource: () -> File) = x_2(8, fileSource, this).run()

    internal fun onPagesLoaded(loaded: File, count: Int, ratios: SparseArray<*>) {
        // Results that arrive after released is set are dropped.
        if (released) return
        documentFile = loaded
        pageCount = count
        // The ratio values are cast to Double. Indices missing from ratios keep defaultRatio.
        for (i in 0 until ratios.size()) pageRatios.put(ratios.keyAt(i), ratios.valueAt(i) as Double)
        val stored = prefs.sharedPreferences
        // Stored bookmarks are added to the set, and entries that are not numbers are skipped.
        stored?.getString("bookmarks", null)?.split(',')?.mapNotNullTo(bookmarks) { it.toIntOrNull() }
        loadingLayout.visibility = View.GONE
        toolbar?.visibility = View.VISIBLE
        scrollHandle?.pageCount = count
        pendingNight?.let { setNight(it) }
        adapter.notifyDataSetChanged()
        // A restored position comes first, then the stored reading progress.
        val restored = pendingPage >= 0
        // A position restored from saved state wins. Next comes stored progress when saving is
        // enabled, and otherwise page 0 at fraction 0.
        val page = if (restored) pendingPage else if (options.saveProgress) stored?.getInt("page", 0) ?: 0 else 0
        val fraction = if (restored) pendingFraction else if (options.saveProgress) stored?.getFloat("pageFraction", 0f) ?: 0f else 0f
        pendingPage = -1
        // The scroll is posted so the list has laid out the new items first. The indicator update
        // is posted again so that it runs after the scroll.
        recyclerView.post {
            scrollToFraction(fraction, page.coerceIn(0, count - 1))
            recyclerView.post { updatePageIndicator() }
        }
        onReady?.invoke()
    }

    internal fun onLoadFailed() {
        if (released) return
        // The spinner is hidden, but the loading text stays visible and now shows the failure
        // message.
        loadingBar.visibility = View.GONE
        loadingText.setText(R.string.pdf_load_failed)
        onError?.invoke()
    }

    /** Renders the visible part of each shown page at the zoom scale once a pan or zoom settles. */
    fun submitDetailTiles() {
        // Every holder's tile is released first, so leaving zoom clears all tiles.
        val area = recyclerView.visibleArea()
        for (holder in pageHolders) {
            holder.releaseTile()
            val pageView = holder.pageView
            if (!recyclerView.isZoomed() || cancelled || holder.pageIndex < 0 || pageView.base == null) continue
            val frame = pageView.pageRect()
            // Converts the visible area into page-view coordinates and clips it to the page. Pages
            // that fall outside the area get no tile.
            val clip = RectF(area).apply { offset(-pageView.left.toFloat(), -pageView.top.toFloat()) }
            if (!clip.intersect(frame)) continue
            holder.tileTask = executor.submit(PageRenderTask(this, holder, holder.tileGeneration, holder.pageIndex, 0, 0, clip, frame, recyclerView.zoom))
        }
    }

    /** Stops the copy, the measuring and the queued renders. */
    fun cancelPendingWork() {
        // cancel(false) lets a task that is already running finish. purge drops the queued ones.
        cancelled = true
        for (holder in pageHolders) {
            holder.renderTask?.cancel(false)
            holder.tileTask?.cancel(false)
        }
        executor.purge()
    }

    /** The last task on the worker: closes the renderer and deletes the copy. */
    fun closeDocument() {
        // The parent is the unique folder made in load, and it is deleted after the file inside
        // it.
        renderer?.close()
        fileDescriptor?.close()
        renderer = null
        fileDescriptor = null
        file?.let { it.delete(); it.parentFile?.delete() }
    }
}
