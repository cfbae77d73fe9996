// Stand-in for CameraX's SurfaceOutput: only the members the merged-lambda classes call.
package androidx.camera.core;

public interface SurfaceOutput {}
