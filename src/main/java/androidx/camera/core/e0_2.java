package androidx.camera.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.lorradex.smskomutpanelikanalbaglantilar.PdfActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

/**
 * target is cast to AtomicReference in one method and to PdfActivity in the other, so an instance
 * can serve only one of them. label is the string in both.
 */
public final class e0_2 implements CallbackToFutureAdapter.Resolver, Function1 {
    public final Object target;
    public final String label;

    public e0_2(String label, Object target) {
        this.target = target;
        this.label = label;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return SurfaceRequest.h((AtomicReference) this.target, this.label, completer);
    }

    @Override
    public Object invoke(Object object) {
        return PdfActivity.saveToFile((PdfActivity) this.target, this.label, (File) object);
    }
}
