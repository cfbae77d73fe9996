package com.lorradex.smskomutpanelikanalbaglantilar;

import android.webkit.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-permission step of WebViewActivity's WebChromeClient (run through
 * androidx.camera.core.e_2's default case).
 */
public final class WebViewActivity$onCreate$14 {
    private WebViewActivity$onCreate$14() {
    }

    /**
     * Asks Android for the permissions behind a page's camera or microphone request; the answer
     * comes back to WebViewActivity.onResultMap. A request for nothing the app can grant is denied.
     */
    public static void handlePermissionRequest(PermissionRequest request, WebViewActivity activity) {
        List<String> permissions = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = WebViewActivity.PAGE_PERMISSIONS.get(resource);
            if (permission != null && !permissions.contains(permission)) permissions.add(permission);
        }
        if (permissions.isEmpty() || activity.isFinishing() || activity.isDestroyed()) {
            request.deny();
            return;
        }
        activity.askPermissions(request, permissions.toArray(new String[0]));
    }
}
