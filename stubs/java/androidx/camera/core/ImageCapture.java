// Stand-in for CameraX's ImageCapture: only the members the merged-lambda classes call.
package androidx.camera.core;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Abstract here, with both takePicture overloads left unimplemented; CameraX's ImageCapture is a
 * final class that implements them.
 */
public abstract class ImageCapture {
    public abstract void takePicture(Executor executor, OnImageCapturedCallback callback);

    public abstract void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback);

    public static Object a(List requests) { return null; }

    public static void d(ImageCapture capture, Executor executor, OnImageCapturedCallback callback) { capture.takePicture(executor, callback); }

    public static void e(ImageCapture capture, OutputFileOptions options, Executor executor, OnImageSavedCallback callback) { capture.takePicture(options, executor, callback); }

    public interface OutputFileResults {}

    public interface OutputFileOptions {}

    public interface OnImageCapturedCallback {}

    public interface OnImageSavedCallback {}

    public interface ScreenFlashListener { void onCompleted(); }
}
