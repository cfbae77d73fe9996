// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads;

/** A plain ad request; it carries nothing. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
