package androidx.camera.core;

import android.view.Surface;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.processing.InternalImageProcessor;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.v_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

import app.preview.PdfOptions;

/**
 * Serves three callback interfaces. Only attachCompleter looks at s; invoke and onImageAvailable
 * always use t and u directly.
 */
public final class b0_2 implements ImageReaderProxy.OnImageAvailableListener, CallbackToFutureAdapter.Resolver, Function1 {
    public final int s;
    public final Object t;
    public final Object u;

    public b0_2(int kind, Object target, Object argument) {
        this.s = kind;
        this.t = target;
        this.u = argument;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kinds 1 to 3 delegate. Every other kind, including 0, takes the preview path below,
        // which needs t to be x_2 and u a Surface.
        switch (this.s) {
            case 1: {
                return SurfaceRequest.b((AtomicReference) this.t, (String) this.u, completer);
            }
            case 2: {
                return InternalImageProcessor.a((InternalImageProcessor) this.t, (ImageProcessor.Request) this.u, completer);
            }
            case 3: {
                return ProcessCameraProvider.c((ProcessCameraProvider) this.t, (CameraX) this.u, completer);
            }
        }

        androidx.camera.view.x_2 x_22 = (androidx.camera.view.x_2) this.t;
        Surface surface = (Surface) this.u;
        Logger.d("TextureViewImpl", "Surface set on Preview.");
        x_22.h.provideSurface(surface, CameraXExecutors.directExecutor(), new v_2(0, completer));
        // The returned string only describes the request and surface involved.
        return "provideSurface[request=" + x_22.h + " surface=" + surface + "]";
    }

    @Override
    public Object invoke(Object object) {
        // The File arrives as the call argument. The activity and options come from t and u.
        return WebViewActivity.onPdfFileReady((WebViewActivity) this.t, (PdfOptions) this.u, (File) object);
    }

    @Override
    public void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        SafeCloseImageReaderProxy.a((SafeCloseImageReaderProxy) this.t, (ImageReaderProxy.OnImageAvailableListener) this.u, imageReaderProxy);
    }
}
