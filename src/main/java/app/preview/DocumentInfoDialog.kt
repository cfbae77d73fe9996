/*
 * Builds the page picker by hand in the constructor: a bold title, a page count and file size
 * line, an optional row of bookmark chips, and a three-column grid of thumbnails scrolled to the
 * current page. Bookmark chips and grid cells both send taps through pick, which reports the
 * zero-based page and then closes the dialog. Thumbnails are asked from the loader when a cell is
 * bound and kept in a cache keyed by page for the dialog's lifetime. A bitmap that arrives late is
 * shown only if its cell still shows that page.
 */
package app.preview

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.format.Formatter
import android.util.SparseArray
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * The page picker: the page count and file size, the bookmarked pages (when bookmarks are on) and
 * a grid of page thumbnails rendered by the loader, the current page outlined. Picking a page calls
 * onPick with its zero-based index and closes the dialog.
 */
class DocumentInfoDialog(
    context: Context,
    private val palette: PdfReaderView.ThemeColors,
    private val accentColor: Int,
    private val pageCount: Int,
    private val currentPage: Int,
    bookmarks: List<Int>?,
    private val night: Boolean,
    fileSize: Long,
    private val loader: DocumentLoader,
    private val onPick: (Int) -> Unit,
) : Dialog(context) {
    private val density = context.resources.displayMetrics.density
    /**
     * Maps a page index to its bitmap; it is filled from the loader's callbacks, which arrive on
     * the main thread.
     */
    private val thumbnails = SparseArray<Bitmap>()
    /**
     * The thumbnail render width in pixels, which also sets each cell's image height.
     */
    private val thumbWidth = dp(96)

    init {
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(16), dp(16), dp(8))
            background = GradientDrawable().apply { cornerRadius = dp(16).toFloat(); setColor(palette.background) }
        }
        content.addView(text(context.getString(R.string.pdf_pages), palette.foreground, 18f).apply { typeface = Typeface.DEFAULT_BOLD })
        content.addView(text(context.getString(R.string.pdf_info_summary, pageCount, Formatter.formatShortFileSize(context, fileSize)), palette.secondaryText, 13f))
        // Null leaves out the whole bookmarks section, while an empty list shows the no-bookmarks
        // line instead.
        if (bookmarks != null) {
            content.addView(text(context.getString(R.string.pdf_bookmarks), palette.foreground, 15f).apply { setPadding(0, dp(12), 0, dp(4)) })
            if (bookmarks.isEmpty()) {
                content.addView(text(context.getString(R.string.pdf_no_bookmarks), palette.secondaryText, 13f))
            } else {
                val row = LinearLayout(context)
                for (page in bookmarks) {
                    // Bookmarks hold zero-based pages, so page 0 is labelled as page 1.
                    row.addView(text(context.getString(R.string.pdf_page_number, page + 1), accentColor, 14f).apply {
                        setPadding(dp(12), dp(6), dp(12), dp(6))
                        background = GradientDrawable().apply { cornerRadius = dp(14).toFloat(); setColor(palette.highlight) }
                        setOnClickListener { pick(page) }
                    }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(8) })
                }
                // Lets a long row of chips scroll sideways instead of being squeezed to the dialog
                // width.
                content.addView(HorizontalScrollView(context).apply { addView(row) })
            }
        }
        val grid = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = ThumbnailAdapter()
            // This position is kept until the grid's first layout; with three columns, current
            // page 7 starts on the third row.
            scrollToPosition(currentPage)
        }
        // A height of 0 with weight 1 gives the grid whatever height the header rows leave, and
        // the grid scrolls within it.
        content.addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f).apply { topMargin = dp(12) })
        setContentView(content)
        // A clear window background lets the rounded content background show its corners.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Sets the dialog to 90% of the screen width and 80% of its height, so 1080×2400 gives
        // 972×1920.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.9f).toInt(), (context.resources.displayMetrics.heightPixels * 0.8f).toInt())
    }

    /**
     * The caller gets the page before the dialog is dismissed.
     */
    private fun pick(page: Int) {
        onPick(page)
        dismiss()
    }

    /**
     * Converts dp to whole pixels; at density 2.75, dp(16) gives 44.
     */
    private fun dp(value: Int) = (value * density).roundToInt()

    private fun text(value: String, color: Int, size: Float) = TextView(context).apply {
        text = value
        setTextColor(color)
        textSize = size
    }

    private inner class ThumbnailHolder(val frame: LinearLayout, val image: ImageView, val label: TextView) : RecyclerView.ViewHolder(frame)

    private inner class ThumbnailAdapter : RecyclerView.Adapter<ThumbnailHolder>() {
        override fun getItemCount() = pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                // In night mode, thumbnails are inverted the same way as the pages.
                if (night) colorFilter = ColorMatrixColorFilter(PdfPageView.INVERT)
            }
            val label = text("", palette.secondaryText, 12f).apply { gravity = Gravity.CENTER }
            val frame = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(4), dp(4), dp(4), dp(4))
                // The image is 1.414 times the thumbnail width in height; FIT_CENTER letterboxes
                // pages of other shapes inside that space.
                addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (thumbWidth * 1.414f).toInt()))
                addView(label, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
            return ThumbnailHolder(frame, image, label)
        }

        override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
            holder.label.text = (position + 1).toString()
            // Only the current page gets an outline; null clears the outline from a recycled cell.
            holder.frame.background = if (position == currentPage) GradientDrawable().apply {
                cornerRadius = dp(6).toFloat()
                setStroke(dp(2), accentColor)
            } else null
            holder.frame.setOnClickListener { pick(position) }
            // Also sets null when there is no cached bitmap, so a recycled cell drops the previous
            // page's image.
            holder.image.setImageBitmap(thumbnails[position])
            // Until a bitmap arrives, every new bind of this page asks the loader again.
            if (thumbnails[position] == null) {
                loader.thumbnail(position, thumbWidth) { bitmap ->
                    thumbnails.put(position, bitmap)
                    // By the time the bitmap arrives, the cell may show a different page; the
                    // cache keeps the bitmap either way, but it is drawn only if the cell still
                    // shows this page.
                    if (holder.bindingAdapterPosition == position) holder.image.setImageBitmap(bitmap)
                }
            }
        }
    }
}
