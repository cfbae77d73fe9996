// Stand-in for CameraX's LiveDataObservable: only the members the merged-lambda classes call.
package androidx.camera.core.impl;

public final class LiveDataObservable {
    public static void c(LiveDataObservable observable, y.b_2.a_2 completer) {}
}
