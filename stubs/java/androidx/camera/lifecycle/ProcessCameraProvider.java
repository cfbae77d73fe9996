// Stand-in for CameraX's ProcessCameraProvider: only the members the merged-lambda classes call.
package androidx.camera.lifecycle;

import androidx.camera.core.CameraX;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ProcessCameraProvider {
    public static Object c(ProcessCameraProvider provider, CameraX cameraX, CallbackToFutureAdapter.Completer completer) { return null; }
}
