// Stand-in for CameraX's SurfaceEdge: only the members the merged-lambda classes call.
package androidx.camera.core.processing;

public final class SurfaceEdge {
    public static void b(SurfaceEdge edge) {}
}
