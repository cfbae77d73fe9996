// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads;

/** Banner load events, delivered on the main looper. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
