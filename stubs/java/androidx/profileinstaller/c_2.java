// Stand-in for profileinstaller's obfuscated entry: its package-private writeProfile and no-op diagnostics.
package androidx.profileinstaller;

import android.content.Context;

import java.util.concurrent.Executor;

public final class c_2 {
    public static final ProfileInstaller.DiagnosticsCallback a = new ProfileInstaller.DiagnosticsCallback() {
        @Override public void onDiagnosticReceived(int code, Object data) {}
        @Override public void onResultReceived(int code, Object data) {}
    };

    public static void b(Context context, Executor executor, ProfileInstaller.DiagnosticsCallback callback, boolean forceWrite) {
        ProfileInstaller.writeProfile(context, executor, callback, forceWrite);
    }
}
