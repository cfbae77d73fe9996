// Stand-in for CameraX's ImageReaderProxy: only the members the merged-lambda classes call.
package androidx.camera.core.impl;

public interface ImageReaderProxy { interface OnImageAvailableListener { void onImageAvailable(ImageReaderProxy reader); } }
