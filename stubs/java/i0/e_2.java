// Stand-in for AndroidX core's ActivityRecreator: its reflected ActivityThread hooks are not looked up (all null), so callers take Activity.recreate().
package i0;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class e_2 {
    public static Handler g;
    public static Method f, e, d;
    public static Field c, b;

    /**
     * Callbacks ignore the activity and record nothing, unlike AndroidX's, which track its start,
     * pause and destruction.
     */
    public static final class a_2 implements Application.ActivityLifecycleCallbacks {
        public a_2(Activity activity) {}

        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
