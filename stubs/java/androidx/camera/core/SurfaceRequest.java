// Stand-in for CameraX's SurfaceRequest: only the members the merged-lambda classes call.
package androidx.camera.core;

import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract here, with provideSurface left unimplemented, whereas CameraX's SurfaceRequest is a
 * final class that implements it.
 */
public abstract class SurfaceRequest {
    public abstract void provideSurface(Surface surface, Executor executor, Consumer<?> resultListener);

    public static Object b(AtomicReference ref, String tag, CallbackToFutureAdapter.Completer completer) { ref.set(completer); return tag; }

    public static Object h(AtomicReference ref, String tag, CallbackToFutureAdapter.Completer completer) { ref.set(completer); return tag; }

    public static void a(TransformationInfoListener listener, TransformationInfo info) { listener.onTransformationInfoUpdate(info); }

    public static void i(TransformationInfoListener listener, TransformationInfo info) { listener.onTransformationInfoUpdate(info); }

    public static void d(SurfaceRequest request) {}

    public interface TransformationInfoListener { void onTransformationInfoUpdate(TransformationInfo info); }

    public interface TransformationInfo {}
}
