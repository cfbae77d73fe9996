// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.PlaceholderAd;

/**
 * Banner view. A test unit id fills with a plain "Test ad" box of the ad size; any other unit id
 * fails with a network error. pause/resume do nothing; a destroyed view reports nothing.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = PlaceholderAd.loadError(adUnitId);
        PlaceholderAd.MAIN.post(() -> {
            if (destroyed) return;
            if (error == null) {
                float density = getResources().getDisplayMetrics().density;
                TextView box = new TextView(getContext());
                box.setText("Test ad");
                box.setGravity(Gravity.CENTER);
                box.setTextColor(Color.BLACK);
                box.setBackgroundColor(0xFFFFC107);
                removeAllViews();
                addView(box, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density), Gravity.CENTER));
            }
            if (adListener == null) return;
            if (error == null) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(error);
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
