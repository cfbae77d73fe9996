package androidx.activity;

import androidx.camera.core.impl.utils.futures.Futures;

import com.google.android.material.button.MaterialButton;
import com.lorradex.smskomutpanelikanalbaglantilar.AdMobBridge;

import java.util.concurrent.ScheduledFuture;

import kotlin.jvm.functions.Function0;

/**
 * Runnable whose action is picked by kind. Any kind other than 0 to 3 goes to the default branch.
 */
public final class j_2 implements Runnable {
    public final int kind;
    public final Object target;

    public j_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                AdMobBridge.runAction((Function0) this.target);
                return;
            }
            case 0: {
                ReportFullyDrawnSlot slot = (ReportFullyDrawnSlot) this.target;
                Runnable runnable = slot.runnable;
                if (runnable != null) {
                    runnable.run();
                    // The slot is cleared only after the runnable returns. If it throws, the field
                    // keeps it.
                    slot.runnable = null;
                }
                return;
            }
            case 1: {
                r_2.a((r_2) this.target);
                return;
            }
            case 2: {
                Futures.b((ScheduledFuture) this.target);
                return;
            }
            case 3: {
                MaterialButton.a((MaterialButton) this.target);
            }
        }
    }
}
