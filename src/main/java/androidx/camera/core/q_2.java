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
    public final Object argument;
    public final Object extra;
    public final int kind;
    public final Object target;

    public q_2(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                WebViewActivity.onFileReady((File) this.target, (WebViewActivity) this.argument, (String) this.extra);
                return;
            }
            case 0: {
                ImageCapture.d((ImageCapture) this.target, (Executor) this.argument, (ImageCapture.OnImageCapturedCallback) this.extra);
                return;
            }
            case 1: {
                AndroidAPI.dispatchPageEvent((AndroidAPI) this.target, (String) this.argument, (String) this.extra);
                return;
            }
            case 2: {
                // Here the WebView is target and the AndroidAPI the second slot.
                AndroidAPI.runInWebView((WebView) this.target, (AndroidAPI) this.argument, (String) this.extra);
            }
        }
    }
}
