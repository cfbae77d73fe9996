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

/**
 * Kinds outside 0 to 6 take the default branch, which needs target to be a PermissionRequest and
 * argument the activity.
 */
public final class e_2 implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object target;

    public e_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                WebViewActivity.handlePermissionRequest((PermissionRequest) this.target, (WebViewActivity) this.argument);
                return;
            }
            case 0: {
                // Only this case passes argument before target.
                CameraX.b((CallbackToFutureAdapter.Completer) this.argument, (CameraX) this.target);
                return;
            }
            case 1: {
                MetadataImageReader.a((MetadataImageReader) this.target, (ImageReaderProxy.OnImageAvailableListener) this.argument);
                return;
            }
            case 2: {
                TakePictureRequest.b((TakePictureRequest) this.target, (ImageCapture.OutputFileResults) this.argument);
                return;
            }
            case 3: {
                DualSurfaceProcessor.f((DualSurfaceProcessor) this.target, (SurfaceOutput) this.argument);
                return;
            }
            case 4: {
                MaterialButton button = (MaterialButton) this.target;
                Drawable drawable = (Drawable) this.argument;
                // A view call, so this runnable is expected to run on the thread that owns the
                // button.
                button.setIcon(drawable);
                return;
            }
            case 5: {
                AndroidAPI.reportBlobError((AndroidAPI) this.target, (String) this.argument);
                return;
            }
            case 6: {
                WebViewActivity.showMessage((WebViewActivity) this.target, (String) this.argument);
            }
        }
    }
}
