// Stand-in for CameraX's Preview: only the members the merged-lambda classes call.
package androidx.camera.core;

public abstract class Preview {
    public static void c(SurfaceProvider provider, SurfaceRequest request) { provider.onSurfaceRequested(request); }

    protected abstract void notifyReset();

    public interface SurfaceProvider { void onSurfaceRequested(SurfaceRequest request); }
}
