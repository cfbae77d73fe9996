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

/** Runs one of several small tasks; {@link #s} selects which one. */
public final class j_2 implements Runnable {
    public final int s;
    public final Object t;
    public final Object u;
    public final Object v;

    /**
     * The type code comes last, and t, u and v hold the other arguments in order. What each one
     * holds depends on s.
     */
    public j_2(Object first, Object second, Object third, int type) {
        this.s = type;
        this.t = first;
        this.u = second;
        this.v = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.s) {
            case 0:
                InternalImageProcessor.b((InternalImageProcessor) this.t, (ImageProcessor.Request) this.u, (CallbackToFutureAdapter.Completer) this.v);
                return;
            case 1:
                SurfaceProcessorNode.a((SurfaceProcessorNode) this.t, (SurfaceEdge) this.u, (Map.Entry) this.v);
                return;
            case 2:
                WebViewActivity.onError((WebViewActivity) this.t, (String) this.u, (Exception) this.v);
                return;
            default:
                ComponentActivity componentActivity = (ComponentActivity) this.t;
                Uri uri = (Uri) this.u;
                File file = (File) this.v;
                // Nothing is shared once the activity is finishing or destroyed.
                if (!componentActivity.isFinishing() && !componentActivity.isDestroyed()) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("application/pdf");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.putExtra("android.intent.extra.TITLE", file.getName());
                    // The ClipData together with flag 1 (FLAG_GRANT_READ_URI_PERMISSION) lets the
                    // chosen app read the URI.
                    ClipData clipData = ClipData.newRawUri(file.getName(), uri);
                    intent.setClipData(clipData);
                    intent.addFlags(1);
                    try {
                        // A failure to start the chooser, for example when no app can receive it,
                        // is shown to the user instead of being thrown.
                        componentActivity.startActivity(Intent.createChooser(intent, componentActivity.getString(R.string.share_pdf)));
                    } catch (Exception e) {
                        PdfExport.showError(componentActivity, e);
                    }
                }
                return;
        }
    }
}
