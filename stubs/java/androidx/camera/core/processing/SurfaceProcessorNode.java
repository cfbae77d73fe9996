// Stand-in for CameraX's SurfaceProcessorNode: only the members the merged-lambda classes call.
package androidx.camera.core.processing;

import java.util.Map;

public final class SurfaceProcessorNode {
    public static void a(SurfaceProcessorNode node, SurfaceEdge edge, Map.Entry entry) {}
}
