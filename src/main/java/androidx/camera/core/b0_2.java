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
 * Serves three callback interfaces. Only attachCompleter looks at kind; invoke and onImageAvailable
 * always use target and argument directly.
 */
public final class b0_2 implements ImageReaderProxy.OnImageAvailableListener, CallbackToFutureAdapter.Resolver, Function1 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public b0_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kinds 1 to 3 delegate. Every other kind, including 0, takes the preview path below,
        // which needs target to be x_2 and argument a Surface.
        switch (this.kind) {
            case 1: {
                return SurfaceRequest.b((AtomicReference) this.target, (String) this.argument, completer);
            }
            case 2: {
                return InternalImageProcessor.a((InternalImageProcessor) this.target, (ImageProcessor.Request) this.argument, completer);
            }
            case 3: {
                return ProcessCameraProvider.c((ProcessCameraProvider) this.target, (CameraX) this.argument, completer);
            }
        }

        androidx.camera.view.x_2 impl = (androidx.camera.view.x_2) this.target;
        Surface surface = (Surface) this.argument;
        Logger.d("TextureViewImpl", "Surface set on Preview.");
        impl.surfaceRequest.provideSurface(surface, CameraXExecutors.directExecutor(), new v_2(0, completer));
        // The returned string only describes the request and surface involved.
        return "provideSurface[request=" + impl.surfaceRequest + " surface=" + surface + "]";
    }

    @Override
    public Object invoke(Object object) {
        // The File arrives as the call argument. The activity and options come from target and
        // argument.
        return WebViewActivity.onPdfFileReady((WebViewActivity) this.target, (PdfOptions) this.argument, (File) object);
    }

    @Override
    public void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        SafeCloseImageReaderProxy.a((SafeCloseImageReaderProxy) this.target, (ImageReaderProxy.OnImageAvailableListener) this.argument, imageReaderProxy);
    }
}
