// Stand-in for an obfuscated name of Kotlin's closeFinally helpers: close, keeping the given throwable as the primary failure.
package androidx.activity;

import java.io.Closeable;

public final class c0_2 {
    public static void c(AutoCloseable resource, Throwable cause) { kotlin.jdk7.AutoCloseableKt.closeFinally(resource, cause); }

    public static void d(Closeable resource, Throwable cause) { kotlin.io.CloseableKt.closeFinally(resource, cause); }
}
