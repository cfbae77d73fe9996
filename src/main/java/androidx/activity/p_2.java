package androidx.activity;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.SurfaceProcessorWithExecutor;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.lorradex.smskomutpanelikanalbaglantilar.AdMobBridge;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

/**
 * Two-object runnable: target and argument are the arguments of the call picked by kind. Kinds
 * outside 0 to 4 take the default branch.
 */
public final class p_2 implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object target;

    public p_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                WebViewActivity.onCreateUrl((WebViewActivity) this.target, (String) this.argument);
                return;
            }
            case 0: {
                ((OnBackPressedDispatcher) this.argument).setOnBackInvokedDispatcher(((ComponentActivity) this.target).getOnBackInvokedDispatcher());
                return;
            }
            case 1: {
                SurfaceRequest.a((SurfaceRequest.TransformationInfoListener) this.target, (SurfaceRequest.TransformationInfo) this.argument);
                return;
            }
            case 2: {
                SurfaceProcessorWithExecutor.a((SurfaceProcessorWithExecutor) this.target, (SurfaceOutput) this.argument);
                return;
            }
            case 3: {
                AdMobBridge.onSdkInitialized((AdMobBridge) this.target, (InitializationStatus) this.argument);
                return;
            }
            case 4: {
                // Here the order is reversed: target is the c5 object and argument the activity.
                WebViewActivity.applyToActivity((c5.a_2) this.target, (WebViewActivity) this.argument);
            }
        }
    }
}
