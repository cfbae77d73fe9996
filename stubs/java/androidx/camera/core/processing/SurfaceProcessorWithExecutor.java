// Stand-in for CameraX's SurfaceProcessorWithExecutor: only the members the merged-lambda classes call.
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

public final class SurfaceProcessorWithExecutor {
    public static void a(SurfaceProcessorWithExecutor processor, SurfaceOutput output) {}

    public static void b(SurfaceProcessorWithExecutor processor, SurfaceRequest request) {}
}
