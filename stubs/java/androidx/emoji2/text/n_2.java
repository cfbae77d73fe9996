// Stand-in for emoji2's obfuscated FontRequestEmojiCompatConfig (its config and metadata loader): only the members the merged-lambda classes call.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat.FontInfo;

public final class n_2 {
    public static class a_2 {}

    public abstract static class b_2 {
        public Context a;
        public a_2 c;
        public final Object d = new Object();
        public g_2.i_2 h;

        public abstract FontInfo c();

        public abstract void b();
    }
}
