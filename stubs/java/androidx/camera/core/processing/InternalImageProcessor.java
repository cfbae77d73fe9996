// Stand-in for CameraX's InternalImageProcessor: only the members the merged-lambda classes call.
package androidx.camera.core.processing;

import androidx.camera.core.ImageProcessor;

import futures.FutureAdapter;

public final class InternalImageProcessor {
    public static Object a(InternalImageProcessor processor, ImageProcessor.Request request, y.b_2.a_2 completer) { return null; }

    public static void b(InternalImageProcessor processor, ImageProcessor.Request request, FutureAdapter.Completer completer) {}
}
