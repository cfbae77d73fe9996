// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shared part of the stand-in ads: loads decide locally (only Google's public test unit ids fill),
 * and a full-screen ad shows a plain dialog with a "Close" button. Every callback is posted to the
 * main looper.
 */
public abstract class PlaceholderAd {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /** Null for a test unit id; otherwise the network error a load without network ends in. */
    public static LoadAdError loadError(String adUnitId) {
        return adUnitId != null && adUnitId.startsWith("ca-app-pub-3940256099942544/") ? null
                : new LoadAdError(2, "Network error: only test ad units fill without a network");
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Shows the placeholder once; on Close runs beforeDismiss (if any), then reports the dismissal. */
    protected void present(Activity activity, Runnable beforeDismiss) {
        if (shown) {
            MAIN.post(() -> {
                if (fullScreenContentCallback != null)
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
            });
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xFF37474F);
        TextView text = new TextView(activity);
        text.setText("Test ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        box.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            MAIN.post(() -> {
                if (beforeDismiss != null) beforeDismiss.run();
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
            });
        });
        box.addView(close);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.show();
        MAIN.post(() -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
        });
    }
}
