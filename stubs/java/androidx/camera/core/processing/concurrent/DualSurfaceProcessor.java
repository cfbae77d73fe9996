// Stand-in for CameraX's DualSurfaceProcessor: only the members the merged-lambda classes call.
package androidx.camera.core.processing.concurrent;

import androidx.camera.core.SurfaceOutput;

public final class DualSurfaceProcessor {
    public static void f(DualSurfaceProcessor processor, SurfaceOutput output) {}
}
