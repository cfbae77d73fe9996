// Stand-in for CameraX's Futures: only the members the merged-lambda classes call.
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.ScheduledFuture;

public final class Futures {
    public static void b(ScheduledFuture future) { future.cancel(true); }

    public static void i(ScheduledFuture future) { future.cancel(true); }

    public static void g(CallbackToFutureAdapter.Completer completer) { completer.set(null); }
}
