// Stand-in for CameraX's MetadataImageReader: only the members the merged-lambda classes call.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

public final class MetadataImageReader {
    public static void a(MetadataImageReader reader, ImageReaderProxy.OnImageAvailableListener listener) {}
}
