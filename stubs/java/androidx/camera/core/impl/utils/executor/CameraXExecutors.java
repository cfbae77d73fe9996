// Stand-in for CameraX's CameraXExecutors: only the members the merged-lambda classes call.
package androidx.camera.core.impl.utils.executor;

import java.util.concurrent.Executor;

public final class CameraXExecutors {
    public static Executor directExecutor() { return Runnable::run; }
}
