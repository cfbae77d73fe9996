// Stand-in for CameraX's ProcessCameraProvider: only the members the merged-lambda classes call.
package androidx.camera.lifecycle;

import androidx.camera.core.CameraX;

public final class ProcessCameraProvider {
    public static Object c(ProcessCameraProvider provider, CameraX cameraX, y.b_2.a_2 completer) { return null; }
}
