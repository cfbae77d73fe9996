package androidx.camera.core;

import android.webkit.WebView;

import com.lorradex.smskomutpanelikanalbaglantilar.AndroidAPI;
import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * The constructor takes kind last. Kinds other than 0 to 2 take the default branch.
 */
public final class q_2 implements Runnable {
    public final Object u;
    public final Object v;
    public final int s;
    public final Object t;

    public q_2(Object target, Object argument, Object extra, int kind) {
        this.s = kind;
        this.t = target;
        this.u = argument;
        this.v = extra;
    }

    @Override
    public final void run() {
        switch (this.s) {
            default: {
                WebViewActivity.onFileReady((File) this.t, (WebViewActivity) this.u, (String) this.v);
                return;
            }
            case 0: {
                ImageCapture.d((ImageCapture) this.t, (Executor) this.u, (ImageCapture.OnImageCapturedCallback) this.v);
                return;
            }
            case 1: {
                AndroidAPI.runWithStrings((AndroidAPI) this.t, (String) this.u, (String) this.v);
                return;
            }
            case 2: {
                // Here the WebView is t and the AndroidAPI the second slot.
                AndroidAPI.runInWebView((WebView) this.t, (AndroidAPI) this.u, (String) this.v);
            }
        }
    }
}
