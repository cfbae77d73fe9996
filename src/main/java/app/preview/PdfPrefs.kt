package app.preview

import android.content.Context
import android.content.SharedPreferences

/**
 * The stored reader settings of one document tag ("night", "bookmarks", "page", "pageFraction").
 * Without a tag nothing is stored: sharedPreferences is null.
 */
class PdfPrefs(context: Context, name: String?) {
    val sharedPreferences: SharedPreferences? = name?.let { context.getSharedPreferences("pdf_$it", Context.MODE_PRIVATE) }
}
