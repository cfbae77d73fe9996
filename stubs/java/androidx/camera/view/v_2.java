// Stand-in for camera-view's obfuscated result consumer of provideSurface: hands the result to the completer.
package androidx.camera.view;

import androidx.core.util.Consumer;

import y.b_2;

public final class v_2 implements Consumer<Object> {
    public final int s;
    public final b_2.a_2 t;

    public v_2(int kind, b_2.a_2 completer) {
        this.s = kind;
        this.t = completer;
    }

    @Override
    public void accept(Object result) { t.set(result); }
}
