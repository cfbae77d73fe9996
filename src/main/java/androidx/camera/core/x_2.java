package androidx.camera.core;

import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.SurfaceProcessorWithExecutor;

import com.google.android.material.button.MaterialButton;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.functions.Function0;

import preview.DocumentViewTask;
import preview.PagesLoadedTask;
import app.preview.PdfView;

public final class x_2 implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object target;

    public x_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Opens the PDF and measures its pages, then posts the result to the view's handler.
            // Any Exception posts DocumentViewTask kind 0 instead.
            default: {
                Function0 fileSource = (Function0) this.target;
                PdfView documentView = (PdfView) this.argument;
                try {
                    File file = (File) fileSource.invoke();
                    // Cancellation is checked before opening and before each page. Throwing routes
                    // it to the catch, so the failure task is posted.
                    if (documentView.cancelled) {
                        throw new IllegalStateException("cancelled");
                    }
                    // The descriptor and renderer are stored on the view as soon as they are
                    // created, so they stay there even if a later step throws.
                    ParcelFileDescriptor descriptor = documentView.fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    PdfRenderer renderer = new PdfRenderer(descriptor);
                    documentView.renderer = renderer;
                    int pageCount = renderer.getPageCount();
                    // A document with zero pages is treated as a failure.
                    if (pageCount <= 0) {
                        throw new IllegalArgumentException("Empty PDF");
                    }
                    // Height-to-width ratio of each page, for at most the first 300 pages
                    SparseArray pageRatios = new SparseArray<>();
                    // For a 1000-page file only pages 0 to 299 get a ratio, but pageCount 1000 is
                    // still posted.
                    int limit = Math.min(pageCount, 300);
                    for (int i = 0; i < limit; i++) {
                        if (documentView.cancelled) {
                            throw new IllegalStateException("cancelled");
                        }
                        PdfRenderer.Page page = renderer.openPage(i);
                        try {
                            double height = page.getHeight();
                            int width = page.getWidth();
                            // Clamping the width avoids division by zero. A page of height 842 and
                            // width 595 gives about 1.415.
                            if (width < 1) {
                                width = 1;
                            }
                            pageRatios.put(i, height / width);
                        } catch (Throwable throwable) {
                            // closeFinally receives every opened page exactly once: with the throwable
                            // on failure, or null after success.
                            AutoCloseableKt.closeFinally(page, throwable);
                            throw throwable;
                        }
                        AutoCloseableKt.closeFinally(page, null);
                    }
                    documentView.handler.post(new PagesLoadedTask(documentView, file, pageCount, pageRatios));
                } catch (Exception e) {
                    Log.w("PdfDocumentView", "Cannot open PDF", e);
                    documentView.handler.post(new DocumentViewTask(documentView, 0));
                }
                return;
            }
            case 0: {
                Preview.c((Preview.SurfaceProvider) this.target, (SurfaceRequest) this.argument);
                return;
            }
            case 1: {
                SurfaceRequest.i((SurfaceRequest.TransformationInfoListener) this.target, (SurfaceRequest.TransformationInfo) this.argument);
                return;
            }
            case 2: {
                CameraRepository.a((CameraRepository) this.target, (CameraInternal) this.argument);
                return;
            }
            case 3: {
                Threads.a((Runnable) this.target, (CountDownLatch) this.argument);
                return;
            }
            case 4: {
                DefaultSurfaceProcessor.g((DefaultSurfaceProcessor) this.target, (SurfaceOutput) this.argument);
                return;
            }
            case 5: {
                SurfaceProcessorWithExecutor.b((SurfaceProcessorWithExecutor) this.target, (SurfaceRequest) this.argument);
                return;
            }
            case 6: {
                MaterialButton button = (MaterialButton) this.target;
                Drawable drawable = (Drawable) this.argument;
                button.setIcon(drawable);
                return;
            }
            case 7: {
                WebViewActivity.attachPopup((WebViewActivity) this.target, (WebView) this.argument);
            }
        }
    }
}
