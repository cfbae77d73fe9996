package androidx.camera.core;

import android.view.View;
import android.widget.LinearLayout;

import androidx.camera.core.impl.LiveDataObservable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.material.button.MaterialButton;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

import app.preview.PdfReaderView;

/**
 * Two-object runnable picked by kind. Kinds above 3 take the default branch, which needs a
 * PdfReaderView and a LinearLayout.
 */
public final class j_2 implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object target;

    public j_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ImageAnalysis.b((SafeCloseImageReaderProxy) this.target, (SafeCloseImageReaderProxy) this.argument);
                return;
            }
            case 1: {
                LiveDataObservable.c((LiveDataObservable) this.target, (CallbackToFutureAdapter.Completer) this.argument);
                return;
            }
            case 2: {
                MaterialButton button = (MaterialButton) this.target;
                Runnable runnable = (Runnable) this.argument;
                // The given runnable runs before the saved params are restored.
                runnable.run();
                // Restore the saved layout params, if any
                LinearLayout.LayoutParams params = button.U;
                if (params != null) {
                    button.setLayoutParams(params);
                    // U is cleared after one restore, so a later run leaves the current params
                    // alone. requestLayout still runs either way.
                    button.U = null;
                    button.R = -2.1474836E9F;
                }
                button.requestLayout();
                return;
            }
            case 3: {
                WebViewActivity.onViewReady((View) this.target, (WebViewActivity) this.argument);
                return;
            }
            default: {
                PdfReaderView pdfReaderView = (PdfReaderView) this.target;
                LinearLayout linearLayout = (LinearLayout) this.argument;
                // INVISIBLE: the bar is hidden but keeps its space. It is hidden only if the chrome
                // is still hidden when this runs.
                if (!pdfReaderView.chromeVisible) {
                    linearLayout.setVisibility(View.INVISIBLE);
                }
                return;
            }
        }
    }
}
