// Stand-in for CameraX's ImageAnalysis: only the members the merged-lambda classes call.
package androidx.camera.core;

public final class ImageAnalysis {
    public static void b(SafeCloseImageReaderProxy first, SafeCloseImageReaderProxy second) {}
}
