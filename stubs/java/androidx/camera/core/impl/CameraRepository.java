// Stand-in for CameraX's CameraRepository: only the members the merged-lambda classes call.
package androidx.camera.core.impl;

public final class CameraRepository {
    public static void a(CameraRepository repository, CameraInternal camera) {}
}
