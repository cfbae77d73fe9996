package androidx.camera.camera2.internal.compat.workaround;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.arch.core.util.Function;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.internal.CameraUseCaseAdapter;

import com.google.android.gms.ads.internal.zzv;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

import e2.f_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class c_2 implements Function, Preview.SurfaceProvider, ActivityResultCallback, f_2.e_2 {
    /**
     * Example: base 3, factor 31, flag true gives (1231 + 3) * 31 = 38254, because
     * Boolean.hashCode(true) is 1231. Large inputs overflow and wrap silently.
     */
    public static int c(int base, int factor, boolean flag) {
        return (Boolean.hashCode(flag) + base) * factor;
    }

    /**
     * For example, d(2, "item") returns "item2". A null prefix throws NullPointerException.
     */
    public static String d(int index, String prefix) {
        return new StringBuilder(prefix).append(index).toString();
    }

    /**
     * Both values are boxed to Integer. If the keys are equal, the second put wins.
     */
    public static void e(int firstValue, HashMap hashMap, String firstKey, int secondValue, String secondKey) {
        hashMap.put(firstKey, firstValue);
        hashMap.put(secondKey, secondValue);
    }

    public static void f(String key, Bundle bundle) {
        bundle.putLong(key, zzv.zzC().a());
    }

    @Override
    public void a(f_2.d_2 holder, f_2 owner) {
        holder.f(owner);
    }

    @Override
    public Object apply(Object object) {
        return RequestMonitor.b((List) object);
    }

    @Override
    public void onActivityResult(Object result) {
        WebViewActivity.onResultMap((Map) result);
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        CameraUseCaseAdapter.a(surfaceRequest);
    }
}
