package androidx.activity;

import android.print.PrintDocumentAdapter;

/**
 * Runnable whose action is picked by kind. Only the print path's kind (7) is used, and it takes the
 * default branch.
 */
public final class o_2 implements Runnable {
    public final int kind;
    public final Object target;

    public o_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // The print copy stopped on a cancel.
                ((PrintDocumentAdapter.WriteResultCallback) this.target).onWriteCancelled();
                return;
            }
        }
    }
}
