package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.camera.core.impl.utils.futures.Futures;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

import i0.e_2;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import l.f1_2;

import app.preview.ScrollHandle;

/**
 * Runnable whose action is picked by kind. The single object target is cast to a different type in
 * each case, so a kind paired with the wrong target fails with ClassCastException only when run.
 */
public final class d_2 implements Runnable {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            }
            case 1: {
                Futures.g((CallbackToFutureAdapter.Completer) this.target);
                return;
            }
            case 2: {
                WebViewActivity.retryFailedPage((WebViewActivity) this.target);
                return;
            }
            case 3: {
                Activity activity = (Activity) this.target;
                // Nothing happens for an activity that is already finishing. Every other path ends
                // in one relaunch.
                if (!activity.isFinishing()) {
                    Handler handler = e_2.g;
                    Method method = e_2.f;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 the platform recreate is used directly and the reflected fields
                    // are never read.
                    if (sdk >= 28) {
                        activity.recreate();
                        return;
                    }
                    // Before API 28, relaunch through the reflected ActivityThread hooks when they are available
                    if ((sdk != 26 && sdk != 27 || method != null) && (e_2.e != null || e_2.d != null)) {
                        try {
                            // If either reflected field read returns null or throws, control
                            // reaches the plain recreate at the end instead.
                            Object token = e_2.c.get(activity);
                            if (token != null) {
                                Object activityThread = e_2.b.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    e_2.a_2 callbacks = new e_2.a_2(activity);
                                    // The callbacks are registered before the relaunch. The task
                                    // posted in finally unregisters them on the handler even when
                                    // invoke throws.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    handler.post(new i0.b_2(callbacks, token));
                                    // Only API 26 and 27 call the reflected method, with nine
                                    // arguments. The outer check ensures it is non-null on those
                                    // levels.
                                    try {
                                        if (sdk == 26 || sdk == 27) {
                                            method.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        handler.post(new i0.c_2(application, callbacks));
                                    }
                                    // Returning here skips the fallback recreate, so the activity
                                    // is not relaunched twice.
                                    return;
                                }
                            }
                        }
                        catch (Throwable throwable) {
                            // fall back to a plain recreate below
                        }
                    }
                    activity.recreate();
                }
                return;
            }
            case 4: {
                ((f1_2) this.target).c(false);
                return;
            }
            case 5: {
                Context context = (Context) this.target;
                // Core 0 and max 1 with zero keep-alive: at most one worker thread, ended as soon
                // as it is idle. Extra tasks wait in the unbounded queue. Each run builds a new
                // executor.
                ExecutorService executorService = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executorService.execute(new androidx.camera.core.processing.p_2(9, context));
                return;
            }
            default: {
                ScrollHandle scrollHandle = (ScrollHandle) this.target;
                // The handle fades out over 250 ms only if it is not being dragged when this runs.
                if (!scrollHandle.dragging) {
                    scrollHandle.animate().alpha(0.0f).setDuration(250L).start();
                }
                return;
            }
        }
    }
}
