// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads;

/** Full-screen placeholder events, delivered on the main looper. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
