// Stand-in for emoji2's obfuscated MetadataRepo: only the members the merged-lambda classes call.
package androidx.emoji2.text;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

public final class o_2 {
    public final Typeface a;
    public final ByteBuffer b;

    public o_2(Typeface typeface, ByteBuffer metadata) {
        this.a = typeface;
        this.b = metadata;
    }
}
