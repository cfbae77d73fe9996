/*
 * Builds a PDF reader screen around a PdfView, adding a top bar, a floating bottom bar, or both,
 * depending on the embedded and compactChrome options. The init block assembles the views and then
 * hooks the document's callbacks. onReady switches the menus on and refreshes every label and
 * button; page changes and single taps flow back through updateNavigation and toggleChrome. The
 * menuing, dialog and navigation code all stay inert until the document reports ready. The host
 * calls saveState and restoreState to carry page, scroll fraction, night mode and chrome
 * visibility across recreation, and calls dispose to release the loader and the document.
 */
package app.preview

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

/**
 * The top bar exists only when the reader is embedded and compactChrome is true, the bottom bar
 * whenever it is embedded, and applyWindowInsets installs a status-bar padding listener.
 */
class PdfReaderView(
    activity: ComponentActivity,
    val options: PdfOptions,
    documentTag: String? = null,
    showBackButton: Boolean = false,
    applyWindowInsets: Boolean = false,
    compactChrome: Boolean = true
) : FrameLayout(activity) {

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Taps only toggle the chrome when the reader is embedded and the document has loaded;
         * otherwise the bottom bar stays as it is.
         */
        private fun toggleChrome(readerView: PdfReaderView) {
            if (readerView.embedded && readerView.menusEnabled) {
                readerView.setChromeVisible(!readerView.chromeVisible)
            }
        }

        private fun createRoundedBackground(radius: Float, color: Int): GradientDrawable {
            return GradientDrawable().apply {
                cornerRadius = radius
                setColor(color)
            }
        }
    }

    /**
     * Embedded mode decides whether this view builds any chrome at all, and whether the document
     * receives the stripped copy of the options.
     */
    private val embedded = options.embedded
    /**
     * When compactChrome is false, the bottom bar also carries the pages and more buttons, and
     * night mode moves into the overflow menu.
     */
    private val hasTopBar = embedded && compactChrome

    // An embedded reader draws its own chrome, so the document gets a copy without those flags.
    private val resolvedOptions = if (embedded) {
        // The arguments are positional, so their order must match the PdfOptions constructor; the
        // two after snackProgress are passed as false.
        PdfOptions(options.scrollMode, options.nightMode, options.colorMode, options.snackProgress, false, false, options.doubleTapZoom, options.antialiasing, options.showBookmarks, options.shareEnabled, options.defaultOrientation, options.accentColor, options.fileName)
    } else {
        options
    }

    val document = PdfView(activity, resolvedOptions, documentTag)

    private val density = resources.displayMetrics.density
    private val accentColor = options.accentColor
    /**
     * Built once from document.darkChrome, so toggling night mode later changes the background but
     * not these chrome colors.
     */
    private val colors = ThemeColors(document.darkChrome)
    var onBack: (() -> Unit)? = null
    var onReady: (() -> Unit)? = null
    var onError: (() -> Unit)? = null

    /**
     * False until document.onReady runs; it gates the menu, the info dialog, navigation refresh
     * and tap-driven chrome toggling.
     */
    private var menusEnabled = false
    /**
     * Also carries the restored visibility into onReady, where setChromeVisible finally applies it
     * to the bottom bar.
     */
    @JvmField internal var chromeVisible = true

    private val contentFrame: FrameLayout
    private var pageLabel: TextView? = null
    private var pageSlider: PageProgressBar? = null
    private var pagesButton: ImageButton? = null
    private var moreButton: ImageButton? = null
    private var bottomBar: LinearLayout? = null
    private var bottomPageLabel: TextView? = null
    private var prevButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var bookmarkButton: ImageButton? = null
    private var nightButton: ImageButton? = null
    var secondaryBar: LinearLayout? = null
    private var infoDialog: DocumentInfoDialog? = null
    private var loader: DocumentLoader? = null

    init {
        contentFrame = FrameLayout(activity)
        // The document exists before init runs, so its darkChrome and night flags are already
        // readable here.
        applyBackground()

        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

        val topBar: LinearLayout? = if (hasTopBar) {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(colors.background)
                elevation = 3f * density
                isClickable = true

                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    minimumHeight = dpToPx(64)
                    setPadding(dpToPx(4), 0, dpToPx(4), 0)

                    if (showBackButton) {
                        addView(createIconButton(R.drawable.ic_pdf_back, R.string.pdf_back, colors.foreground) { onBack?.invoke() })
                    } else {
                        // A 12dp spacer keeps the document badge away from the edge when no back
                        // button is shown.
                        addView(View(context), LinearLayout.LayoutParams(dpToPx(12), 1))
                    }

                    addView(FrameLayout(context).apply {
                        background = createRoundedBackground(10f * density, ColorUtils.setAlphaComponent(accentColor, 36))
                        addView(ImageView(context).apply {
                            setImageResource(R.drawable.ic_pdf_document_thick)
                            imageTintList = ColorStateList.valueOf(accentColor)
                        }, FrameLayout.LayoutParams(dpToPx(20), dpToPx(20), Gravity.CENTER))
                    }, LinearLayout.LayoutParams(dpToPx(36), dpToPx(36)))

                    addView(LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(dpToPx(12), 0, dpToPx(4), 0)
                        addView(TextView(context).apply {
                            text = options.fileName
                            setTextColor(colors.foreground)
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                        })
                        pageLabel = TextView(context).apply {
                            setText(R.string.pdf_loading)
                            setTextColor(colors.secondaryText)
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                            maxLines = 1
                        }
                        addView(pageLabel)
                    }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

                    // The pages and more buttons start hidden and become visible in onReady,
                    // matching the menusEnabled gate.
                    pagesButton = createIconButton(R.drawable.ic_pdf_pages, R.string.pdf_pages, colors.secondaryText) { showInfoDialog() }.apply {
                        visibility = GONE
                    }
                    addView(pagesButton)

                    // The click action is replaced because showMoreMenu needs the button itself as
                    // the popup anchor, which the lambda cannot reach.
                    moreButton = createIconButton(R.drawable.ic_pdf_more, R.string.pdf_menu_more, colors.secondaryText) {}.apply {
                        visibility = GONE
                        setOnClickListener { showMoreMenu(this) }
                    }
                    addView(moreButton)
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

                // The bar starts in its looping shimmer state as a loading indicator and is
                // switched to static progress on ready or error.
                pageSlider = PageProgressBar(context, accentColor, ColorUtils.setAlphaComponent(colors.divider, 102)).apply { setAnimating(true) }
                addView(pageSlider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(2)))
            }
        } else {
            null
        }

        if (topBar != null) {
            content.addView(topBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }

        contentFrame.addView(document, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        if (embedded) {
            // The bottom bar floats over the document inside contentFrame, starting INVISIBLE
            // until onReady shows it.
            bottomBar = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4))
                background = PdfReaderView.createRoundedBackground(28f * density, colors.surface).apply {
                    setStroke(dpToPx(1), ColorUtils.setAlphaComponent(this@PdfReaderView.colors.divider, 128))
                }
                elevation = 10f * density
                visibility = INVISIBLE
                // Being clickable, the bar consumes taps on its own background, so they do not
                // reach the document beneath and toggle the chrome.
                isClickable = true

                // Chevron direction follows the scroll axis: left and right for horizontal
                // scrolling, up and down otherwise.
                val isHorizontal = options.scrollMode == "horizontal"

                // No bounds check here; updateNavigation disables the button on the first page, so
                // currentPage - 1 is not requested from page 0.
                prevButton = createIconButton(if (isHorizontal) R.drawable.ic_pdf_chevron_left else R.drawable.ic_pdf_chevron_up, R.string.pdf_previous, colors.foreground) {
                    document.let { it.scrollToPage(it.currentPage - 1) }
                }
                addView(prevButton)

                bottomPageLabel = TextView(context).apply {
                    setTextColor(colors.foreground)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    gravity = Gravity.CENTER
                    minWidth = dpToPx(84)
                    setPadding(dpToPx(14), dpToPx(10), dpToPx(14), dpToPx(10))
                    background = RippleDrawable(ColorStateList.valueOf(ColorUtils.setAlphaComponent(colors.foreground, 31)), PdfReaderView.createRoundedBackground(20f * density, colors.highlight), null)
                    contentDescription = context.getString(R.string.pdf_pick_page)
                    setOnClickListener { showInfoDialog() }
                }
                addView(bottomPageLabel)

                nextButton = createIconButton(if (isHorizontal) R.drawable.ic_pdf_chevron_right else R.drawable.ic_pdf_chevron_down, R.string.pdf_next, colors.foreground) {
                    // Disabled by updateNavigation on the last page, for example when page 9 of 10
                    // is showing.
                    document.let { it.scrollToPage(it.currentPage + 1) }
                }
                addView(nextButton)

                // A thin 1dp by 24dp divider separates page navigation from the action buttons.
                addView(View(context).apply { setBackgroundColor(colors.divider) }, LinearLayout.LayoutParams(dpToPx(1), dpToPx(24)).apply {
                    marginStart = dpToPx(4)
                    marginEnd = dpToPx(4)
                })

                if (options.showBookmarks) {
                    bookmarkButton = createIconButton(R.drawable.ic_pdf_bookmark, R.string.pdf_bookmark_page, colors.foreground) {
                        // updateNavigation refreshes the bookmark icon and its description for the
                        // current page after the toggle.
                        document.toggleBookmark()
                        updateNavigation()
                    }
                    addView(bookmarkButton)
                }

                if (hasTopBar) {
                    nightButton = createIconButton(R.drawable.ic_pdf_night, R.string.pdf_night_mode, colors.foreground) {
                        // The document toggles first, so applyBackground and updateNightButton
                        // read the new night state.
                        document.toggleNightMode()
                        applyBackground()
                        updateNightButton()
                    }
                    addView(nightButton)
                    updateNightButton()
                } else {
                    // Without a top bar, the pages and more buttons live here instead, always
                    // visible rather than revealed on ready.
                    addView(createIconButton(R.drawable.ic_pdf_pages, R.string.pdf_pages, colors.foreground) { showInfoDialog() })
                    addView(createIconButton(R.drawable.ic_pdf_more, R.string.pdf_menu_more, colors.foreground) {}.apply {
                        setOnClickListener { showMoreMenu(this) }
                    })
                }
            }

            // The 20dp bottom margin is included in the distance setChromeVisible slides the bar
            // when hiding it.
            contentFrame.addView(bottomBar, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
                bottomMargin = dpToPx(20)
            })
        }

        // Weight 1 with zero height lets contentFrame take all vertical space left below the top
        // bar.
        content.addView(contentFrame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        if (applyWindowInsets) {
            // Keeps the top of the reader clear of the status bar.
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (topBar ?: this).setPadding(0, bars.top, 0, 0)
                insets
            }
        }

        // Runs once loading finishes: it unlocks the menus and brings the labels, buttons,
        // background and chrome up to date before notifying the host.
        document.onReady = {
            menusEnabled = true
            pageSlider?.setAnimating(false)
            pagesButton?.visibility = VISIBLE
            moreButton?.visibility = VISIBLE
            applyBackground()
            updateNightButton()
            updateNavigation()
            setChromeVisible(chromeVisible)
            onReady?.invoke()
        }
        // On failure, only the loading shimmer stops; menus stay disabled, so the page controls
        // remain inert.
        document.onError = {
            pageSlider?.setAnimating(false)
            onError?.invoke()
        }
        // Every page change refreshes labels, progress, prev and next state, and the bookmark
        // icon.
        document.onPageChanged = { updateNavigation() }
        // Single taps reach toggleChrome, which ignores them until the reader is embedded and
        // ready.
        document.onSingleTap = { toggleChrome(this) }
    }

    /**
     * Does nothing when there is no bottom bar, so chromeVisible is only updated in embedded mode.
     */
    private fun setChromeVisible(visible: Boolean) {
        val bar = bottomBar ?: return
        chromeVisible = visible
        // Cancelling first lets a rapid show after hide start cleanly from the current position
        // instead of queuing behind the old animation.
        bar.animate().cancel()
        if (visible) {
            bar.visibility = VISIBLE
            bar.animate().translationY(0f).alpha(1f).setDuration(200).start()
        } else {
            // Slides the bar down by its height plus its bottom margin, for example 56dp + 20dp =
            // 76dp, which clears the screen edge, while fading it out.
            bar.animate().translationY((bar.height + (bar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin).toFloat()).alpha(0f).setDuration(200).withEndAction {
                // A show may have started before this end action runs; the check keeps that show
                // from leaving the bar INVISIBLE.
                if (!chromeVisible) {
                    bar.visibility = INVISIBLE
                }
            }.start()
        }
    }

    /**
     * Rounds to the nearest pixel; with a density of 2.75, 48dp becomes 132px.
     */
    private fun dpToPx(dp: Int): Int = (dp * density).roundToInt()

    private fun createIconButton(iconRes: Int, contentDescRes: Int, tintColor: Int, action: () -> Unit): ImageButton {
        return ImageButton(context).apply {
            setImageResource(iconRes)
            imageTintList = ColorStateList.valueOf(tintColor)
            background = createRippleBackground()
            contentDescription = context.getString(contentDescRes)
            layoutParams = LinearLayout.LayoutParams(dpToPx(48), dpToPx(48))
            setOnClickListener { action() }
        }
    }

    /**
     * Resolves the theme's borderless ripple; if the theme has no such attribute, the button gets
     * no background.
     */
    private fun createRippleBackground(): Drawable? {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)
        return if (typedValue.resourceId != 0) context.getDrawable(typedValue.resourceId) else null
    }

    /**
     * Safe to call more than once: the loader part is guarded by its closed flag and cleared
     * reference, and the document part by released.
     */
    fun dispose() {
        infoDialog?.dismiss()
        infoDialog = null
        val currentLoader = loader
        // The loader is marked closed and its pending handler callbacks are dropped before close
        // is queued on its own executor.
        if (currentLoader != null && !currentLoader.closed) {
            currentLoader.closed = true
            currentLoader.handler.removeCallbacksAndMessages(null)
            // The close task is submitted before shutdown, so it is already queued when the
            // executor stops accepting new work.
            currentLoader.executor.execute { currentLoader.close() }
            currentLoader.executor.shutdown()
        }
        loader = null
        pageSlider?.setAnimating(false)
        // Everything below releases the document once; released is set before the teardown so a
        // second call returns here.
        if (document.released) return
        document.cancelPendingWork()
        document.released = true
        document.handler.removeCallbacks(document.delayedTask)
        document.handler.removeCallbacks(document.scheduledTask)
        for (holder in document.pageHolders) {
            holder.recycle()
        }
        document.pageHolders.clear()
        document.pageList.adapter = null
        // Clearing the queue drops pending work, so closeDocument does not wait behind it on the
        // executor.
        document.executor.queue.clear()
        document.executor.execute { document.closeDocument() }
        document.executor.shutdown()
    }

    /**
     * Before any page has loaded, only a pending page of zero or more is written; fraction and
     * night are then absent from the bundle.
     */
    fun saveState(outState: Bundle) {
        if (document.loadedPageCount == 0) {
            val page = document.pendingPage
            if (page >= 0) {
                outState.putInt("pdf_document_page", page)
            }
        } else {
            // Once pages exist, the exact visible page and the scroll fraction within it are
            // saved, so restoring returns to the same scroll position.
            val (page, fraction) = document.visiblePageFraction()
            outState.putInt("pdf_document_page", page)
            outState.putFloat("pdf_document_fraction", fraction)
            outState.putBoolean("pdf_document_night", document.night)
        }
        // Written in every case, so a hidden bottom bar stays hidden after recreation.
        outState.putBoolean("pdf_reader_layout_chrome", chromeVisible)
    }

    /**
     * Values are staged as pending fields on the document, and the chrome flag is applied later
     * when onReady calls setChromeVisible.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey("pdf_document_page")) {
            document.pendingPage = savedInstanceState.getInt("pdf_document_page")
            // Bundle.getFloat returns 0f when no fraction was saved, which happens when the state
            // was captured before loading finished.
            document.pendingFraction = savedInstanceState.getFloat("pdf_document_fraction")
            if (savedInstanceState.containsKey("pdf_document_night")) {
                document.pendingNight = savedInstanceState.getBoolean("pdf_document_night")
            }
        }
        savedInstanceState?.let {
            // Defaults to true when the key is missing, so only an explicit false hides the
            // chrome.
            if (!it.getBoolean("pdf_reader_layout_chrome", true)) {
                chromeVisible = false
            }
        }
    }

    /**
     * Item ids 1 to 6 map to the actions in the listener below; the share, save and print entries
     * sit in group 1, apart from the view options in group 0.
     */
    private fun showMoreMenu(anchor: ImageButton) {
        if (!menusEnabled) return
        PopupMenu(ContextThemeWrapper(context, if (document.darkChrome) android.R.style.Theme_Material else android.R.style.Theme_Material_Light), anchor).apply {
            menu.add(0, 1, 0, R.string.pdf_pick_page)
            // The night entry appears only when there is no top bar, since the top-bar layout puts
            // a night button in the bottom bar.
            if (!hasTopBar) {
                menu.add(0, 2, 1, R.string.pdf_night_mode).apply {
                    isCheckable = true
                    isChecked = document.night
                }
            }
            // The 1.01 threshold keeps reset zoom hidden when zoom is only marginally above 1 from
            // float rounding.
            if (document.zoom > 1.01f) {
                menu.add(0, 3, 2, R.string.pdf_reset_zoom)
            }
            // Each file action appears only when sharing is enabled, a file exists, and the
            // matching document callback has been set.
            if (options.shareEnabled && document.documentFile != null) {
                if (document.onShare != null) {
                    menu.add(1, 4, 3, R.string.pdf_share)
                }
                if (document.onSave != null) {
                    menu.add(1, 5, 4, R.string.pdf_save)
                }
                if (document.onPrint != null) {
                    menu.add(1, 6, 5, R.string.pdf_print)
                }
            }
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> showInfoDialog()
                    2 -> {
                        document.toggleNightMode()
                        applyBackground()
                        updateNightButton()
                    }
                    3 -> document.resetZoom()
                    4 -> document.share()
                    5 -> document.save()
                    6 -> document.print()
                }
                true
            }
            show()
        }
    }

    private fun showInfoDialog() {
        if (!menusEnabled) return
        val existing = infoDialog
        // A second tap while the dialog is open does nothing, and no dialog opens without a
        // document file.
        if (existing?.isShowing == true) return
        val file = document.documentFile ?: return
        // The loader is created lazily on first use and then reused by every later dialog until
        // dispose closes it.
        val instance = loader ?: DocumentLoader(file).also { loader = it }
        // Bookmarks are passed only when showBookmarks is on; choosing a page in the dialog
        // scrolls the document to it.
        infoDialog = DocumentInfoDialog(context, colors, accentColor, document.pageCount, document.currentPage, if (options.showBookmarks) document.bookmarkedPages else null, document.night, file.length(), instance) { page -> document.scrollToPage(page) }.also { it.show() }
    }

    private fun applyBackground() {
        // Either dark chrome or night mode selects the dark backdrop, so it is called again after
        // each night toggle.
        setBackgroundColor(if (document.darkChrome || document.night) Color.rgb(31, 32, 36) else Color.rgb(235, 237, 241))
    }

    /**
     * Only present in the top-bar layout; in night mode it shows the day icon, tinted with the
     * accent on an oval at alpha 41.
     */
    private fun updateNightButton() {
        val button = nightButton ?: return
        val nightMode = document.night
        button.setImageResource(if (nightMode) R.drawable.ic_pdf_day else R.drawable.ic_pdf_night)
        button.imageTintList = ColorStateList.valueOf(if (nightMode) accentColor else colors.foreground)
        button.background = if (nightMode) GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorUtils.setAlphaComponent(accentColor, 41))
        } else createRippleBackground()
    }

    /**
     * currentPage is zero-based and is shown as page + 1; with page 4 of 10, labels read 5 and 10,
     * and progress is 5 / 10 = 0.5.
     */
    private fun updateNavigation() {
        // Skipped before ready, so the loading text in pageLabel stays until the first real
        // refresh.
        if (!menusEnabled) return
        val page = document.currentPage
        val total = document.pageCount
        val label = pageLabel
        if (label != null) {
            label.text = context.getString(R.string.pdf_page_label, page + 1, total)
        }
        // A zero page count gives 0 progress instead of dividing by zero, and coerceIn keeps the
        // result within 0 to 1.
        pageSlider?.let { bar ->
            bar.progress = (if (total > 0) (page + 1f) / total else 0f).coerceIn(0f, 1f)
            bar.invalidate()
        }
        bottomPageLabel?.text = context.getString(R.string.pdf_page_short, page + 1, total)
        // Dimmed to 0.38 alpha and disabled on page 0, since there is no earlier page.
        prevButton?.apply {
            isEnabled = page > 0
            alpha = if (page > 0) 1f else 0.38f
        }
        nextButton?.apply {
            // With 10 pages, page index 9 gives 10 < 10 false, so next is disabled on the last
            // page.
            val hasNext = page + 1 < total
            isEnabled = hasNext
            alpha = if (hasNext) 1f else 0.38f
        }
        // The filled icon, accent tint and description all switch together, based on whether the
        // current page is in bookmarkedPages.
        bookmarkButton?.apply {
            val bookmarked = document.bookmarkedPages.contains(page)
            setImageResource(if (bookmarked) R.drawable.ic_pdf_bookmark_filled else R.drawable.ic_pdf_bookmark)
            imageTintList = ColorStateList.valueOf(if (bookmarked) accentColor else colors.foreground)
            contentDescription = context.getString(if (bookmarked) R.string.pdf_bookmark_removed else R.string.pdf_bookmark_page)
        }
    }

    /**
     * Draws either a looping shimmer segment while loading, or a fill proportional to progress
     * over a translucent track; paintColor draws the bar and fillColor the track.
     */
    private class PageProgressBar(context: Context, paintColor: Int, private val fillColor: Int) : View(context) {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var progress = 0f
        /**
         * Runs from 0 to 1 on each shimmer cycle and positions the moving segment in onDraw.
         */
        private var animationProgress = 0f
        private var animating = false
        private var animator: ValueAnimator? = null

        init {
            paint.color = paintColor
        }

        /**
         * Repeated calls with the same value are ignored, so a running animator is never started
         * twice.
         */
        fun setAnimating(value: Boolean) {
            if (animating == value) return
            animating = value
            if (value) {
                startShimmer()
            } else {
                animator?.cancel()
                animator = null
            }
            invalidate()
        }

        private fun startShimmer() {
            // Not started while detached; onAttachedToWindow starts it later, which covers the
            // call made during construction.
            if (!isAttachedToWindow || animator != null) return
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1200
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    animationProgress = animation.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }

        /**
         * Resumes the shimmer when the view is attached while still in the loading state.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (animating) {
                startShimmer()
            }
        }

        /**
         * The animator is cancelled and dropped on detach so it does not keep invalidating a view
         * that is off screen.
         */
        override fun onDetachedFromWindow() {
            animator?.cancel()
            animator = null
            super.onDetachedFromWindow()
        }

        override fun onDraw(canvas: Canvas) {
            val width = width.toFloat()
            val height = height.toFloat()
            if (animating) {
                // The segment is 30% of the width and travels from fully off the left edge to the
                // right edge; for a width of 1000 at progress 0.5, left is 350 and right is 650.
                val segment = width * 0.3f
                val left = -segment + animationProgress * (width + segment)
                val right = left + segment
                // Edges are clamped to 0 and width, so the segment grows in from the left and
                // shrinks out at the right.
                canvas.drawRect(if (left < 0f) 0f else left, 0f, if (right > width) width else right, height, paint)
            } else if (progress > 0f) {
                // The translucent track fills the whole view first, and the accent bar is drawn
                // over it up to width * progress.
                canvas.drawColor(fillColor)
                canvas.drawRect(0f, 0f, width * progress, height, paint)
            }
        }
    }

    /**
     * Each property holds one color for dark chrome and one for light.
     */
    class ThemeColors(dark: Boolean) {
        val background = if (dark) -14803165 else -1
        val foreground = if (dark) -1512723 else -14737372
        val secondaryText = if (dark) -4933441 else -10525848
        val surface = if (dark) -13947598 else -920587
        val highlight = if (dark) -13223616 else -1841429
        val divider = if (dark) -12236721 else -2894116
    }
}
