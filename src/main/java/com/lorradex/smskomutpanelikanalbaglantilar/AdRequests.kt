package com.lorradex.smskomutpanelikanalbaglantilar

import com.google.android.gms.ads.RequestConfiguration

/**
 * SDK-wide request settings: only an under-age value of 1 tags requests, as in ConsentManager.
 */
internal fun adRequestConfiguration(config: WebViewActivity.DisplayConfig): RequestConfiguration =
    RequestConfiguration.Builder()
        .setTagForUnderAgeOfConsent(
            if (config.admobUnderAgeOfConsent == 1) RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
            else RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED
        )
        .build()

/**
 * The unit id actually requested (also the request's dedupe key). With test ads on, every request
 * of a format goes to Google's test unit of that format, so a page id never reaches a live unit.
 */
internal fun adUnitIdForRequest(config: WebViewActivity.DisplayConfig, point: String, adUnitId: String): String =
    when {
        !config.admobUseTestAds -> adUnitId.trim()
        point == "banner" -> "ca-app-pub-3940256099942544/6300978111"
        point == "interstitial" -> "ca-app-pub-3940256099942544/1033173712"
        point == "rewarded" -> "ca-app-pub-3940256099942544/5224354917"
        else -> adUnitId.trim()
    }
