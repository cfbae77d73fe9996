// Stand-in for CameraX's SafeCloseImageReaderProxy: only the members the merged-lambda classes call.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

public final class SafeCloseImageReaderProxy {
    public static void a(SafeCloseImageReaderProxy proxy, ImageReaderProxy.OnImageAvailableListener listener, ImageReaderProxy reader) {}
}
