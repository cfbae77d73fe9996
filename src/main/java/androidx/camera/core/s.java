package androidx.camera.core;

import com.lorradex.smskomutpanelikanalbaglantilar.AndroidAPI;

import java.util.concurrent.Executor;

public final class s implements Runnable {
    public final Object argument;
    public final Object extra2;
    public final Object extra;
    public final int kind;
    public final Object target;

    public s(Object target, Object argument, Object extra, Object extra2, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
        this.extra2 = extra2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // The default branch reads argument as the AndroidAPI and target as the first string.
                AndroidAPI.saveDataUri((AndroidAPI) this.argument, (String) this.target, (String) this.extra, (String) this.extra2);
                return;
            }
            // Case 0 has no body and drops out of the switch to the ImageCapture call below. All
            // other kinds return from the default branch first.
            case 0: 
        }
        ImageCapture.e((ImageCapture) this.target, (ImageCapture.OutputFileOptions) this.argument, (Executor) this.extra, (ImageCapture.OnImageSavedCallback) this.extra2);
    }
}
