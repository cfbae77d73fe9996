// Stand-in for ComponentActivity's report-fully-drawn executor: the slot holding the runnable to run once.
package androidx.activity;

public final class ReportFullyDrawnSlot {
    public Runnable runnable;
}
