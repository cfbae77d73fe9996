// Stand-in for camera-view's obfuscated result consumer of provideSurface: hands the result to the completer.
package androidx.camera.view;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;

public final class v_2 implements Consumer<Object> {
    public final int kind;
    public final CallbackToFutureAdapter.Completer completer;

    public v_2(int kind, CallbackToFutureAdapter.Completer completer) {
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public void accept(Object result) { completer.set(result); }
}
