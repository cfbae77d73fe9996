// Stand-in for CameraX's CameraX: only the members the merged-lambda classes call.
package androidx.camera.core;

public final class CameraX {
    public static void b(y.b_2.a_2 completer, CameraX cameraX) {}
}
