package androidx.activity;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.SurfaceProcessorWithExecutor;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.lorradex.smskomutpanelikanalbaglantilar.AdMobBridge;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

/**
 * Two-object runnable: t and u are the arguments of the call picked by s. Kinds outside 0 to 4
 * take the default branch.
 */
public final class p_2 implements Runnable {
    public final Object u;
    public final int s;
    public final Object t;

    public p_2(int kind, Object target, Object argument) {
        this.s = kind;
        this.t = target;
        this.u = argument;
    }

    @Override
    public final void run() {
        switch (this.s) {
            default: {
                WebViewActivity.onCreateUrl((WebViewActivity) this.t, (String) this.u);
                return;
            }
            case 0: {
                ((OnBackPressedDispatcher) this.u).setOnBackInvokedDispatcher(((ComponentActivity) this.t).getOnBackInvokedDispatcher());
                return;
            }
            case 1: {
                SurfaceRequest.a((SurfaceRequest.TransformationInfoListener) this.t, (SurfaceRequest.TransformationInfo) this.u);
                return;
            }
            case 2: {
                SurfaceProcessorWithExecutor.a((SurfaceProcessorWithExecutor) this.t, (SurfaceOutput) this.u);
                return;
            }
            case 3: {
                AdMobBridge.onSdkInitialized((AdMobBridge) this.t, (InitializationStatus) this.u);
                return;
            }
            case 4: {
                // Here the order is reversed: t is the c5 object and u the activity.
                WebViewActivity.applyToActivity((c5.a_2) this.t, (WebViewActivity) this.u);
            }
        }
    }
}
