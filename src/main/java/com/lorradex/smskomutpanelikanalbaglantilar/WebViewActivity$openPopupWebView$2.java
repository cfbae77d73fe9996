package com.lorradex.smskomutpanelikanalbaglantilar;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The attach step of WebViewActivity's window.open handling (run through
 * androidx.camera.core.x_2's case 7).
 */
public final class WebViewActivity$openPopupWebView$2 {
    private WebViewActivity$openPopupWebView$2() {
    }

    /** Shows the popup over the page, in place of an earlier popup. */
    public static void attachPopup(WebViewActivity activity, WebView popup) {
        activity.closePopup();
        ((ViewGroup) activity.getWebView().getParent()).addView(popup,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        activity.setPopup(popup);
    }
}
