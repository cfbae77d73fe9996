package androidx.camera.core;

import com.lorradex.smskomutpanelikanalbaglantilar.AndroidAPI;

import java.util.concurrent.Executor;

public final class s implements Runnable {
    public final Object u;
    public final Object w;
    public final Object v;
    public final int s;
    public final Object t;

    public s(Object target, Object argument, Object extra, Object extra2, int kind) {
        this.s = kind;
        this.t = target;
        this.u = argument;
        this.v = extra;
        this.w = extra2;
    }

    @Override
    public final void run() {
        switch (this.s) {
            default: {
                // The default branch reads u as the AndroidAPI and t as the first string.
                AndroidAPI.runWithStringTriple((AndroidAPI) this.u, (String) this.t, (String) this.v, (String) this.w);
                return;
            }
            // Case 0 has no body and drops out of the switch to the ImageCapture call below. All
            // other kinds return from the default branch first.
            case 0: 
        }
        ImageCapture.e((ImageCapture) this.t, (ImageCapture.OutputFileOptions) this.u, (Executor) this.v, (ImageCapture.OnImageSavedCallback) this.w);
    }
}
