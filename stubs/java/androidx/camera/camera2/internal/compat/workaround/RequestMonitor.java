// Stand-in for CameraX's RequestMonitor: only the members the merged-lambda classes call.
package androidx.camera.camera2.internal.compat.workaround;

import java.util.List;

public final class RequestMonitor {
    public static Object b(List requests) { return null; }
}
