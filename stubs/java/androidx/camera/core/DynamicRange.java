// Stand-in for CameraX's DynamicRange: only the members the merged-lambda classes call.
package androidx.camera.core;

public interface DynamicRange {}
