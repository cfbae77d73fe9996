package androidx.camera.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.lorradex.smskomutpanelikanalbaglantilar.PdfActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

/**
 * t is cast to AtomicReference in one method and to PdfActivity in the other, so an instance can
 * serve only one of them. s is the string in both.
 */
public final class e0_2 implements CallbackToFutureAdapter.Resolver, Function1 {
    public final Object t;
    public final String s;

    public e0_2(String path, Object target) {
        this.t = target;
        this.s = path;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return SurfaceRequest.h((AtomicReference) this.t, this.s, completer);
    }

    @Override
    public Object invoke(Object object) {
        return PdfActivity.saveToFile((PdfActivity) this.t, this.s, (File) object);
    }
}
