// Stand-in for an obfuscated androidx.activity lambda holder: only the member the merged-lambda classes call.
package androidx.activity;

public final class r_2 {
    public static void a(r_2 owner) {}
}
