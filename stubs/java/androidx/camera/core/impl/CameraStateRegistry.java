// Stand-in for CameraX's CameraStateRegistry: only the members the merged-lambda classes call.
package androidx.camera.core.impl;

public interface CameraStateRegistry { interface OnOpenAvailableListener { void onOpenAvailable(); } }
