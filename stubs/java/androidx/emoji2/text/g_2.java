// Stand-in for emoji2's obfuscated EmojiCompat (its MetadataRepoLoaderCallback): only the members the merged-lambda classes call.
package androidx.emoji2.text;

public interface g_2 {
    interface i_2 {
        void b(o_2 repo);

        void a(Throwable error);
    }
}
