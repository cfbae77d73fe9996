package androidx.camera.core;

import com.lorradex.smskomutpanelikanalbaglantilar.PdfActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

import y.b_2;

/**
 * t is cast to AtomicReference in one method and to PdfActivity in the other, so an instance can
 * serve only one of them. s is the string in both.
 */
public final class e0_2 implements b_2.c_2, Function1 {
    public final Object t;
    public final String s;

    public e0_2(String path, Object target) {
        this.t = target;
        this.s = path;
    }

    @Override
    public Object attachCompleter(b_2.a_2 a_22) {
        return SurfaceRequest.h((AtomicReference) this.t, this.s, a_22);
    }

    @Override
    public Object invoke(Object object) {
        return PdfActivity.saveToFile((PdfActivity) this.t, this.s, (File) object);
    }
}
