// Stand-in for CameraX's DualSurfaceProcessorNode: only the members the merged-lambda classes call.
package androidx.camera.core.processing.concurrent;

public final class DualSurfaceProcessorNode {
    public static void a(DualSurfaceProcessorNode node) {}
}
