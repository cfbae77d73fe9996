// Stand-in for camera-view's obfuscated surface-not-in-use listener.
package androidx.camera.view;

public interface j_2 { void a(); }
