package androidx.activity;

import android.print.PrintDocumentAdapter;

/**
 * Runnable whose action is picked by s. Only the print path's kind (7) is used, and it takes the
 * default branch.
 */
public final class o_2 implements Runnable {
    public final int s;
    public final Object t;

    public o_2(int kind, Object target) {
        this.s = kind;
        this.t = target;
    }

    @Override
    public final void run() {
        switch (this.s) {
            default: {
                // The print copy stopped on a cancel.
                ((PrintDocumentAdapter.WriteResultCallback) this.t).onWriteCancelled();
                return;
            }
        }
    }
}
