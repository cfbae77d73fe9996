// Stand-in for CameraX's Threads: only the members the merged-lambda classes call.
package androidx.camera.core.impl.utils;

import java.util.concurrent.CountDownLatch;

public final class Threads {
    public static void a(Runnable runnable, CountDownLatch latch) { runnable.run(); latch.countDown(); }
}
