// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads;

/** A failed load; the stand-in only reports code 2 (network error). */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
