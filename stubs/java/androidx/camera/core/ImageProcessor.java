// Stand-in for CameraX's ImageProcessor: only the members the merged-lambda classes call.
package androidx.camera.core;

public interface ImageProcessor { interface Request {} }
