package app.preview

/**
 * How the reader shows a document. PdfActivity passes every setting by name, PdfReaderView copies
 * the first thirteen in order, and PdfView reads them.
 */
class PdfOptions(
    /** "vertical" (continuous) or "horizontal" (one page at a time). */
    val scrollMode: String = "vertical",
    /** "on", "system" (follows the system theme) or anything else for off; a stored choice wins. */
    val nightMode: String = "off",
    /** Chrome colours: "dark", "light" or anything else to follow the system theme. */
    val colorMode: String = "auto",
    val snackProgress: Boolean = true,
    /** The reader draws its own top and bottom bars around the document. */
    val embedded: Boolean = true,
    /** The document's own bottom toolbar. */
    val showToolbar: Boolean = true,
    val doubleTapZoom: Boolean = true,
    val antialiasing: Boolean = true,
    val showBookmarks: Boolean = true,
    /** Offers share, save and print once the file is there. */
    val shareEnabled: Boolean = true,
    val defaultOrientation: Int = 1,
    val accentColor: Int = 0xFF2196F3.toInt(),
    /** The document's name: the title, the share subject and the print job name. */
    val fileName: String = "",
    val zoomEnabled: Boolean = true,
    val showScrollHandle: Boolean = true,
    val showIndicator: Boolean = true,
    /** Stores the reading position while scrolling (only where there are stored settings). */
    val saveProgress: Boolean = true,
)
