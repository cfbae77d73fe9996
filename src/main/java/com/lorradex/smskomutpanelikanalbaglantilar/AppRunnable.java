package com.lorradex.smskomutpanelikanalbaglantilar;

import android.print.PrintDocumentAdapter;

/**
 * Two-object runnable picked by s. Only the print path's kind (4) is used, and it takes the
 * default branch.
 */
public final class AppRunnable implements Runnable {
    public final Object u;
    public final int s;
    public final Object t;

    public AppRunnable(int kind, Object target, Object argument) {
        this.s = kind;
        this.t = target;
        this.u = argument;
    }

    @Override
    public final void run() {
        switch (this.s) {
            default: {
                // The print copy failed: the exception's message goes to the print framework.
                ((PrintDocumentAdapter.WriteResultCallback) this.t).onWriteFailed(((Exception) this.u).getMessage());
                return;
            }
        }
    }
}
