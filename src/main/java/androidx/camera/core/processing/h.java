/*
 * Runs one deferred task chosen by kind, reading four untyped slots whose meaning depends on that
 * kind. Kind 0 passes the slots, cast in order, to a static DefaultSurfaceProcessor method. Kind 1
 * releases a surface and clears the fields on the target object that still point to the same
 * future and request. Every other kind copies a PDF file into a print output descriptor and posts
 * the result for writeResultCallback to PdfExport.handler.
 */
package androidx.camera.core.processing;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PrintDocumentAdapter;
import android.view.Surface;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.Logger;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.view.x_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.lorradex.smskomutpanelikanalbaglantilar.AppRunnable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import kotlin.io.CloseableKt;

import preview.PdfExport;

/** Runs one of several small tasks; {@link #kind} selects which one. */
public final class h implements Runnable {
    /**
     * Picks the branch in run(): 0 and 1 pick fixed tasks, and every other value, including
     * negative ones, falls through to the PDF copy.
     */
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final Object extra2;

    /**
     * The type code comes last, and the four objects are stored in order as target, argument, extra
     * and extra2. What each one holds depends on kind.
     */
    public h(Object first, Object second, Object third, Object fourth, int type) {
        this.kind = type;
        this.target = first;
        this.argument = second;
        this.extra = third;
        this.extra2 = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The slots are cast in constructor order, so a kind that does not match its slots
                // fails here with ClassCastException before any work starts.
                DefaultSurfaceProcessor.d((DefaultSurfaceProcessor) this.target, (DynamicRange) this.argument, (Map) this.extra, (CallbackToFutureAdapter.Completer) this.extra2);
                return;
            case 1:
                x_2 impl = (x_2) this.target;
                Surface surface = (Surface) this.argument;
                ListenableFuture releaseFuture = (ListenableFuture) this.extra;
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.extra2;
                Logger.d("TextureViewImpl", "Safe to release surface.");
                // The listener is called and then set to null, so it fires at most once per
                // assignment; a later run with the same target skips it.
                androidx.camera.view.j_2 listener = impl.onSurfaceNotInUseListener;
                if (listener != null) {
                    listener.a();
                    impl.onSurfaceNotInUseListener = null;
                }
                surface.release();
                // These are identity checks: each field is cleared only if it still refers to this
                // run's future or request, so a newer one installed in the meantime is kept.
                if (impl.surfaceReleaseFuture == releaseFuture) {
                    impl.surfaceReleaseFuture = null;
                }
                if (impl.surfaceRequest == surfaceRequest) {
                    impl.surfaceRequest = null;
                }
                return;
            default:
                // In this branch target is the output descriptor, argument the export job whose
                // file is read, extra the cancellation signal and extra2 the print callback.
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.target;
                PdfExport.Job job = (PdfExport.Job) this.argument;
                CancellationSignal cancellationSignal = (CancellationSignal) this.extra;
                PrintDocumentAdapter.WriteResultCallback writeResultCallback = (PrintDocumentAdapter.WriteResultCallback) this.extra2;
                // Copies the PDF file into the print output, reporting cancel, finish or failure.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    boolean cancelled = false;
                    try {
                        FileInputStream fileInputStream = new FileInputStream(job.file);
                        try {
                            // Data moves through a 65536-byte buffer, and cancellation is checked
                            // before every read, so a cancel is seen at most one chunk after it
                            // happens; output already written stays written.
                            byte[] buffer = new byte[65536];
                            while (true) {
                                if (cancellationSignal.isCanceled()) {
                                    PdfExport.handler.post(new androidx.activity.o_2(7, writeResultCallback));
                                    // Setting cancelled keeps the success post below from also
                                    // running for this job.
                                    cancelled = true;
                                    break;
                                }
                                int read = fileInputStream.read(buffer);
                                // read returns -1 at end of file, which ends the loop; a zero-byte
                                // read just loops again.
                                if (read < 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        } catch (Throwable th) {
                            // Closes the stream while keeping th as the primary failure.
                            CloseableKt.closeFinally(fileInputStream, th);
                            throw th;
                        }
                        fileInputStream.close();
                    } catch (Throwable th) {
                        // The output stream is closed the same way before th is rethrown, so a
                        // failure anywhere in the copy reaches the outer catch with both streams
                        // closed.
                        CloseableKt.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    fileOutputStream.close();
                    if (!cancelled) {
                        PdfExport.handler.post(new androidx.camera.core.y_2(7, writeResultCallback));
                    }
                } catch (Exception e) {
                    // Any Exception from opening, reading, writing or closing is posted to the
                    // handler together with the callback; Errors are not caught here and leave
                    // run().
                    PdfExport.handler.post(new AppRunnable(4, writeResultCallback, e));
                }
                return;
        }
    }
}
