// Stand-in for CameraX's TakePictureRequest: only the members the merged-lambda classes call.
package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageCapture;

public final class TakePictureRequest {
    public static void b(TakePictureRequest request, ImageCapture.OutputFileResults results) {}
}
