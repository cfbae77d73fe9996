/*
 * Runs one deferred task chosen by kind from three untyped slots. Kinds 0, 1 and 2 cast the slots
 * in order and pass them to static methods of InternalImageProcessor, SurfaceProcessorNode and
 * WebViewActivity. Every other kind opens a share chooser for a PDF file, but only while the
 * activity that started it is still alive.
 */
package androidx.camera.core.processing;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.camera.core.ImageProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.lorradex.smskomutpanelikanalbaglantilar.R;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

import java.io.File;
import java.util.Map;

import preview.PdfExport;

/** Runs one of several small tasks; {@link #kind} selects which one. */
public final class j_2 implements Runnable {
    /**
     * Picks the branch in run(); any value other than 0, 1 or 2 runs the PDF share.
     */
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * The type code comes last, and target, argument and extra hold the other arguments in order.
     * What each one holds depends on kind.
     */
    public j_2(Object first, Object second, Object third, int type) {
        this.kind = type;
        this.target = first;
        this.argument = second;
        this.extra = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                InternalImageProcessor.b((InternalImageProcessor) this.target, (ImageProcessor.Request) this.argument, (CallbackToFutureAdapter.Completer) this.extra);
                return;
            case 1:
                SurfaceProcessorNode.a((SurfaceProcessorNode) this.target, (SurfaceEdge) this.argument, (Map.Entry) this.extra);
                return;
            case 2:
                WebViewActivity.onError((WebViewActivity) this.target, (String) this.argument, (Exception) this.extra);
                return;
            default:
                // In this branch target is the activity that starts the chooser, argument the
                // content URI to share and extra the file whose name labels it.
                ComponentActivity componentActivity = (ComponentActivity) this.target;
                Uri uri = (Uri) this.argument;
                File file = (File) this.extra;
                // If the activity is finishing or destroyed the task does nothing, so a late run
                // after the screen closes starts no chooser.
                if (!componentActivity.isFinishing() && !componentActivity.isDestroyed()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The title is only the file name, e.g. report.pdf for a file at
                    // /cache/report.pdf.
                    intent.putExtra(Intent.EXTRA_TITLE, file.getName());
                    // The ClipData together with FLAG_GRANT_READ_URI_PERMISSION lets the chosen app
                    // read the URI.
                    ClipData clipData = ClipData.newRawUri(file.getName(), uri);
                    intent.setClipData(clipData);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // Any exception from starting the chooser, such as
                        // ActivityNotFoundException, is shown through PdfExport.showError instead
                        // of leaving run().
                        componentActivity.startActivity(Intent.createChooser(intent, componentActivity.getString(R.string.share_pdf)));
                    } catch (Exception e) {
                        PdfExport.showError(componentActivity, e);
                    }
                }
                return;
        }
    }
}
