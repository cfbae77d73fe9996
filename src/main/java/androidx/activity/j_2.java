package androidx.activity;

import androidx.camera.core.impl.utils.futures.Futures;

import com.google.android.material.button.MaterialButton;
import com.lorradex.smskomutpanelikanalbaglantilar.AdMobBridge;

import java.util.concurrent.ScheduledFuture;

import kotlin.jvm.functions.Function0;

/**
 * Runnable whose action is picked by s. Any kind other than 0 to 3 goes to the default branch.
 */
public final class j_2 implements Runnable {
    public final int s;
    public final Object t;

    public j_2(int kind, Object target) {
        this.s = kind;
        this.t = target;
    }

    @Override
    public final void run() {
        switch (this.s) {
            default: {
                AdMobBridge.runAction((Function0) this.t);
                return;
            }
            case 0: {
                ReportFullyDrawnSlot executor = (ReportFullyDrawnSlot) this.t;
                Runnable runnable = executor.t;
                if (runnable != null) {
                    runnable.run();
                    // The slot is cleared only after the runnable returns. If it throws, the field
                    // keeps it.
                    executor.t = null;
                }
                return;
            }
            case 1: {
                r_2.a((r_2) this.t);
                return;
            }
            case 2: {
                Futures.b((ScheduledFuture) this.t);
                return;
            }
            case 3: {
                MaterialButton.a((MaterialButton) this.t);
            }
        }
    }
}
