// Stand-in for CameraX's CameraX: only the members the merged-lambda classes call.
package androidx.camera.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CameraX {
    public static void b(CallbackToFutureAdapter.Completer completer, CameraX cameraX) {}
}
