// Stand-in for TypefaceCompat's holder of its implementation: builds the typeface from the first font's file.
package typeface;

import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class TypefaceHelper {
    public static TypefaceImpl impl = (context, fonts, style) -> {
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(fonts[0].getUri(), "r")) {
            return fd == null ? null : new Typeface.Builder(fd.getFileDescriptor()).build();
        } catch (IOException e) {
            return null;
        }
    };
}
