package androidx.camera.core;

import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.impl.CameraStateRegistry;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.lorradex.smskomutpanelikanalbaglantilar.AdMobBridge;

import java.util.concurrent.ScheduledFuture;

public final class y_2 implements Runnable {
    public final Object target;
    public final int kind;

    public y_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ((PrintDocumentAdapter.WriteResultCallback) this.target).onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                return;
            }
            case 0: {
                ((Preview) this.target).notifyReset();
                return;
            }
            case 1: {
                SurfaceRequest.d((SurfaceRequest) this.target);
                return;
            }
            case 2: {
                ((CameraStateRegistry.OnOpenAvailableListener) this.target).onOpenAvailable();
                return;
            }
            case 3: {
                Futures.i((ScheduledFuture) this.target);
                return;
            }
            case 4: {
                // Dispatch pause and stop once no activity is resumed or started
                androidx.lifecycle.u_2 owner = (androidx.lifecycle.u_2) this.target;
                LifecycleRegistry registry = owner.registry;
                if (owner.resumedCounter == 0) {
                    // pauseSent makes stop wait until pause has been dispatched.
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                }
                return;
            }
            case 5: {
                AdMobBridge.resetConsentNow((AdMobBridge) this.target);
                return;
            }
            case 6: {
                Toolbar.f_2 presenter = ((Toolbar) this.target).expandedMenuPresenter;
                // With no toolbar state or no expanded item, nothing is collapsed.
                androidx.appcompat.view.menu.h menuItem = presenter == null ? null : presenter.currentExpandedItem;
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                return;
            }
        }
    }
}
