// Stand-in for dynamicanimation's frame callback: runs the given task on the next frame.
package animation;

import android.view.Choreographer;

public final class FrameCallbackWrapper implements Choreographer.FrameCallback {
    private final Runnable task;

    public FrameCallbackWrapper(Runnable task) { this.task = task; }

    @Override
    public void doFrame(long frameTimeNanos) { task.run(); }
}
