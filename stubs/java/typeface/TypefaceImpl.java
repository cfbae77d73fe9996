// Stand-in for TypefaceCompat's implementation: builds a typeface from font-provider results.
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat.FontInfo;

public interface TypefaceImpl { Typeface createFromFonts(Context context, FontInfo[] fonts, int style); }
