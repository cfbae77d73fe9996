// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.PlaceholderAd;

/** Interstitial: a test unit id fills with a full-screen placeholder, any other fails (network error). */
public final class InterstitialAd extends PlaceholderAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError error = loadError(adUnitId);
        MAIN.post(() -> {
            if (error == null) callback.onAdLoaded(new InterstitialAd());
            else callback.onAdFailedToLoad(error);
        });
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
