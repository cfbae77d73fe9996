// Stand-in for CameraX's CameraInternal: only the members the merged-lambda classes call.
package androidx.camera.core.impl;

public interface CameraInternal {}
