package com.lorradex.smskomutpanelikanalbaglantilar

/**
 * What the consent flow needs from the consent SDK. Errors are the fixed codes
 * "consent_update_failed", "consent_form_failed" and "privacy_options_failed".
 */
internal interface ConsentBackend {
    val canRequestAds: Boolean
    val consentStatus: String
    val privacyOptionsStatus: String
    fun reset()
    fun update(success: () -> Unit, failure: (String) -> Unit)
    fun requiredForm(done: (String?) -> Unit)
    fun privacyForm(done: (String?) -> Unit)
}

/**
 * Consent state machine: update, then the required form; one operation at a time (inProgress).
 * Every settled step publishes a fresh [ConsentSnapshot] through onChange; nothing is published
 * after [destroy].
 */
internal class ConsentFlow(
    private val backend: ConsentBackend,
    private val onChange: (ConsentSnapshot) -> Unit
) {
    /** Written on the main thread; volatile because the page's getters read it on the JS-bridge thread. */
    @Volatile
    var snapshot = ConsentSnapshot()
        private set
    private var destroyed = false

    private fun read(inProgress: Boolean, error: String) =
        ConsentSnapshot(backend.canRequestAds, backend.consentStatus, backend.privacyOptionsStatus, inProgress, error)

    private fun publish(inProgress: Boolean, error: String) {
        snapshot = read(inProgress, error)
        onChange(snapshot)
    }

    private fun finish(error: String?) {
        if (!destroyed) publish(false, error.orEmpty())
    }

    fun start() {
        if (destroyed || snapshot.inProgress) return
        publish(true, "")
        backend.update(success = { if (!destroyed) backend.requiredForm(::finish) }, failure = ::finish)
    }

    /** Re-reads the SDK state, keeping inProgress and error; publishes nothing. */
    fun refresh(): ConsentSnapshot =
        read(snapshot.inProgress, snapshot.error).also { snapshot = it }

    fun privacyOptions(done: (String?) -> Unit) {
        if (snapshot.inProgress) return done("consent_in_progress")
        publish(true, "")
        backend.privacyForm { error ->
            if (destroyed) return@privacyForm
            publish(false, error.orEmpty())
            done(error)
        }
    }

    /** False while an operation runs (nothing is cleared). A throwing reset leaves the snapshot as it was. */
    fun reset(): Boolean {
        if (snapshot.inProgress) return false
        backend.reset()
        publish(false, "")
        return true
    }

    fun destroy() {
        destroyed = true
    }
}
