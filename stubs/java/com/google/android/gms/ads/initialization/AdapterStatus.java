// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads.initialization;

/** State of one mediation adapter. */
public interface AdapterStatus {
    State getInitializationState();

    enum State { NOT_READY, READY }
}
