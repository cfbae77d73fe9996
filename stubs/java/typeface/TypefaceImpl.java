// Stand-in for TypefaceCompat's implementation: builds a typeface from font-provider results.
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import fonts.FontResult;

public interface TypefaceImpl { Typeface createFromFonts(Context context, FontResult[] fonts, int style); }
