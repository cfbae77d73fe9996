/*
 * Immutable consent state shared by the flow, the button and the JSON events, with defaults
 * meaning nothing is known yet.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

internal data class ConsentSnapshot(
    val canRequestAds: Boolean = false,
    val consentStatus: String = "UNKNOWN",
    val privacyOptionsStatus: String = "UNKNOWN",
    val inProgress: Boolean = false,
    val error: String = ""
) {
    val privacyOptionsRequired: Boolean get() = privacyOptionsStatus == "REQUIRED"
}
