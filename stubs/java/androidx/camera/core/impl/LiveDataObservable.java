// Stand-in for CameraX's LiveDataObservable: only the members the merged-lambda classes call.
package androidx.camera.core.impl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class LiveDataObservable {
    public static void c(LiveDataObservable observable, CallbackToFutureAdapter.Completer completer) {}
}
