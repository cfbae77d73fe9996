// Stand-in for CameraX's Logger: only the members the merged-lambda classes call.
package androidx.camera.core;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) { Log.d(tag, message); }
}
