// Stand-in for CameraX's DefaultSurfaceProcessor: only the members the merged-lambda classes call.
package androidx.camera.core.processing;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.SurfaceOutput;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.Map;

public final class DefaultSurfaceProcessor {
    public static void d(DefaultSurfaceProcessor processor, DynamicRange range, Map surfaces, CallbackToFutureAdapter.Completer completer) {}

    public static void g(DefaultSurfaceProcessor processor, SurfaceOutput output) {}
}
