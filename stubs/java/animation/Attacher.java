// Stand-in for dynamicanimation's AnimationHandler state: only the fields the merged-lambda classes use.
package animation;

import android.animation.ValueAnimator;
import android.view.Choreographer;

import androidx.camera.core.processing.p_2;

import java.util.ArrayList;
import java.util.Map;

public final class Attacher {
    public Dispatcher dispatcher;
    public ArrayList<Callback> callbacks;
    public Map<Callback, Long> delayedStartTimes;
    public boolean listDirty;
    public ScaleListener scaleListener;
    public Scheduler scheduler;
    public p_2 frameTask;

    public static final class Dispatcher { public Attacher outer; }

    public static final class ScaleListener { public ValueAnimator.DurationScaleChangeListener listener; }

    public static final class Scheduler { public Choreographer choreographer; }

    public interface Callback { void onFrame(long frameTime); }
}
