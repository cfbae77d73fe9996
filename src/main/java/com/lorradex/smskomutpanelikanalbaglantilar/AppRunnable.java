package com.lorradex.smskomutpanelikanalbaglantilar;

import android.print.PrintDocumentAdapter;

/**
 * Two-object runnable picked by kind. Only the print path's kind (4) is used, and it takes the
 * default branch.
 */
public final class AppRunnable implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object target;

    public AppRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // The print copy failed: the exception's message goes to the print framework.
                ((PrintDocumentAdapter.WriteResultCallback) this.target).onWriteFailed(((Exception) this.argument).getMessage());
                return;
            }
        }
    }
}
