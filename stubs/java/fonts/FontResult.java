// Stand-in for a font-provider result as emoji2's loader reads it.
package fonts;

import android.net.Uri;

public final class FontResult {
    public int resultCode;
    public Uri uri;
}
