// Stand-in for an obfuscated type that androidx.camera.core.processing.p_2 (case 5) only casts and
// hands to AndroidAPI.runAction: a page request run on the main thread.
package actions;

public interface Action {
    void run();
}
