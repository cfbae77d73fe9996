// Stand-in for CameraX's CameraUseCaseAdapter: only the members the merged-lambda classes call.
package androidx.camera.core.internal;

import androidx.camera.core.SurfaceRequest;

public final class CameraUseCaseAdapter {
    public static void a(SurfaceRequest request) {}
}
