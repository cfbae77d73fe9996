// Stand-in for CameraX's InternalImageProcessor: only the members the merged-lambda classes call.
package androidx.camera.core.processing;

import androidx.camera.core.ImageProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class InternalImageProcessor {
    public static Object a(InternalImageProcessor processor, ImageProcessor.Request request, CallbackToFutureAdapter.Completer completer) { return null; }

    public static void b(InternalImageProcessor processor, ImageProcessor.Request request, CallbackToFutureAdapter.Completer completer) {}
}
