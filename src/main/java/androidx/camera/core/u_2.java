package androidx.camera.core;

import androidx.arch.core.util.Function;

import com.lorradex.smskomutpanelikanalbaglantilar.AndroidAPI;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Holds no state. Each interface method delegates on its own.
 */
public final class u_2 implements Function, Function1, e2.f_2.e_2 {
    @Override
    public void a(e2.f_2.d_2 holder, e2.f_2 owner) {
        holder.e();
    }

    @Override
    public Object apply(Object object) {
        return ImageCapture.a((List) object);
    }

    @Override
    public Object invoke(Object object) {
        return AndroidAPI.mapFile((File) object);
    }
}
