package androidx.camera.core;

import android.graphics.drawable.Drawable;
import android.webkit.PermissionRequest;

import androidx.camera.core.imagecapture.TakePictureRequest;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.material.button.MaterialButton;
import com.lorradex.smskomutpanelikanalbaglantilar.AndroidAPI;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity$onCreate$14;

/**
 * Kinds outside 0 to 6 take the default branch, which needs t to be a PermissionRequest and u the
 * activity.
 */
public final class e_2 implements Runnable {
    public final Object u;
    public final int s;
    public final Object t;

    public e_2(int kind, Object target, Object argument) {
        this.s = kind;
        this.t = target;
        this.u = argument;
    }

    @Override
    public final void run() {
        switch (this.s) {
            default: {
                WebViewActivity$onCreate$14.handlePermissionRequest((PermissionRequest) this.t, (WebViewActivity) this.u);
                return;
            }
            case 0: {
                // Only this case passes u before t.
                CameraX.b((CallbackToFutureAdapter.Completer) this.u, (CameraX) this.t);
                return;
            }
            case 1: {
                MetadataImageReader.a((MetadataImageReader) this.t, (ImageReaderProxy.OnImageAvailableListener) this.u);
                return;
            }
            case 2: {
                TakePictureRequest.b((TakePictureRequest) this.t, (ImageCapture.OutputFileResults) this.u);
                return;
            }
            case 3: {
                DualSurfaceProcessor.f((DualSurfaceProcessor) this.t, (SurfaceOutput) this.u);
                return;
            }
            case 4: {
                MaterialButton button = (MaterialButton) this.t;
                Drawable drawable = (Drawable) this.u;
                // A view call, so this runnable is expected to run on the thread that owns the
                // button.
                button.setIcon(drawable);
                return;
            }
            case 5: {
                AndroidAPI.runWithString((AndroidAPI) this.t, (String) this.u);
                return;
            }
            case 6: {
                WebViewActivity.onStringReceived((WebViewActivity) this.t, (String) this.u);
            }
        }
    }
}
