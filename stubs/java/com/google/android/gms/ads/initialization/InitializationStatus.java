// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); no network.
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Adapter states by adapter name; the stand-in has no adapters. */
public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
