// Stand-in for ActivityRecreator's obfuscated task that unregisters its lifecycle callbacks.
package i0;

import android.app.Application;

public final class c_2 implements Runnable {
    private final Application application;
    private final e_2.a_2 callbacks;

    public c_2(Application application, e_2.a_2 callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() { application.unregisterActivityLifecycleCallbacks(callbacks); }
}
