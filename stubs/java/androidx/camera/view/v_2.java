// Stand-in for camera-view's obfuscated result consumer of provideSurface: hands the result to the completer.
package androidx.camera.view;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;

public final class v_2 implements Consumer<Object> {
    public final int s;
    public final CallbackToFutureAdapter.Completer t;

    public v_2(int kind, CallbackToFutureAdapter.Completer completer) {
        this.s = kind;
        this.t = completer;
    }

    @Override
    public void accept(Object result) { t.set(result); }
}
