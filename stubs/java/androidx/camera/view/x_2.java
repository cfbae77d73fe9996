// Stand-in for camera-view's obfuscated TextureView implementation: only the fields the merged-lambda classes use.
package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

import com.google.common.util.concurrent.ListenableFuture;

public final class x_2 {
    public SurfaceRequest surfaceRequest;
    public j_2 onSurfaceNotInUseListener;
    public ListenableFuture surfaceReleaseFuture;
}
