// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.internal.PlaceholderAd;

import java.util.Collections;

/** SDK entry: there are no mediation adapters, so initialisation reports an empty adapter map. */
public final class MobileAds {
    private MobileAds() {
    }

    /** With no ad server to send them to, the settings are not kept. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        PlaceholderAd.MAIN.post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }
}
