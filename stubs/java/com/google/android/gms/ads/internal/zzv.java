// Stand-in for an internal of the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads.internal;

/** zzC() hands out a clock; its a() is the wall-clock time in milliseconds. */
public final class zzv {
    private zzv() {
    }

    public static Clock zzC() {
        return System::currentTimeMillis;
    }

    public interface Clock {
        long a();
    }
}
