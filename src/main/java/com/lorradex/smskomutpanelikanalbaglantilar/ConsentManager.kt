/*
 * Wraps the UMP consent information in a ConsentBackend that drives a ConsentFlow, and relays each
 * snapshot the flow publishes. Each snapshot updates a floating privacy-options button, is sent
 * through emit as a "consentStatusChanged" JSON event, and is passed to changed. The public
 * methods first check whether this manager or the activity is finished, then answer through emit
 * with an empty error on success or a short error code. Call start once after construction, call
 * onResume from the activity's resume so a deferred consent form can be shown, and call destroy at
 * the end.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import org.json.JSONObject

internal class ConsentManager(
    private val activity: WebViewActivity,
    private val config: WebViewActivity.DisplayConfig,
    private val emit: (String, JSONObject) -> Unit,
    private val changed: (ConsentSnapshot) -> Unit
) {
    /**
     * Created from the application context, not the activity.
     */
    private val information: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity.applicationContext)
    private var destroyed = false
    /**
     * Holds a consent-form request that arrived while the activity was not resumed, until onResume
     * runs it.
     */
    private var pendingForm: (() -> Unit)? = null
    /**
     * Non-null while a privacy form is open, so a second request is answered with
     * "consent_in_progress".
     */
    private var pendingPrivacyResult: ((String?) -> Unit)? = null
    private var privacyButton: TextView? = null
    /**
     * Debug settings apply only when both test ads and UMP debug are switched on in the config.
     */
    val debugEnabled = config.admobUseTestAds && config.umpDebugEnabled

    private val backend = object : ConsentBackend {
        override val canRequestAds: Boolean get() = information.canRequestAds()
        // Any status not listed, including UNKNOWN, becomes the string "UNKNOWN".
        override val consentStatus: String get() = when (information.consentStatus) {
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> "NOT_REQUIRED"
            ConsentInformation.ConsentStatus.REQUIRED -> "REQUIRED"
            ConsentInformation.ConsentStatus.OBTAINED -> "OBTAINED"
            else -> "UNKNOWN"
        }
        // The enum name is used, so ConsentSnapshot can test it against "REQUIRED".
        override val privacyOptionsStatus: String get() = information.privacyOptionsRequirementStatus.name
        override fun reset() = information.reset()
        override fun update(success: () -> Unit, failure: (String) -> Unit) {
            val parameters = ConsentRequestParameters.Builder().apply {
                // Only the value 1 tags the user as under age; 0, 2 or any other value sends
                // false.
                setTagForUnderAgeOfConsent(config.admobUnderAgeOfConsent == 1)
                if (debugEnabled) setConsentDebugSettings(ConsentDebugSettings.Builder(activity).apply {
                    config.umpTestDeviceIds.forEach { addTestDeviceHashedId(it) }
                    // An unrecognised geography string turns debug geography off.
                    setDebugGeography(
                        when (config.umpDebugGeography) {
                            "EEA" -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                            "REGULATED_US_STATE" -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE
                            "OTHER" -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
                            else -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                        }
                    )
                }.build())
            }.build()
            // The failure branch logs the UMP error code and reports only the generic
            // "consent_update_failed".
            information.requestConsentInfoUpdate(
                activity,
                parameters,
                { success() },
                { Log.w("ConsentManager", "Consent update ${it.errorCode}: ${it.message}"); failure("consent_update_failed") }
            )
        }

        override fun requiredForm(done: (String?) -> Unit) {
            val show: () -> Unit = { loadRequiredForm(done) }
            // Lifecycle states are ordered, so this checks that the activity is resumed now;
            // otherwise only the latest deferred request is kept.
            if (activity.lifecycle.currentState >= Lifecycle.State.RESUMED) show() else pendingForm = show
        }

        override fun privacyForm(done: (String?) -> Unit) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity) { error ->
                error?.let { Log.w("ConsentManager", "Privacy options ${it.errorCode}: ${it.message}") }
                done(if (error == null) null else "privacy_options_failed")
            }
        }
    }
    /**
     * On each snapshot the button is updated first, then the event is emitted, then the listener
     * is called.
     */
    private val flow = ConsentFlow(backend) { snapshot ->
        updatePrivacyButton(snapshot)
        emit("consentStatusChanged", json(snapshot))
        changed(snapshot)
    }

    val snapshot: ConsentSnapshot get() = flow.snapshot

    fun start() {
        if (destroyed || activity.isFinishing || activity.isDestroyed) return
        flow.start()
    }

    /**
     * The checks short-circuit, so flow.refresh() runs only while the activity is still alive.
     */
    fun canLoadAds(): Boolean =
        !destroyed && !activity.isFinishing && !activity.isDestroyed && flow.refresh().canRequestAds

    fun onResume() {
        if (destroyed) return
        // The field is cleared before running, so a deferred form is shown at most once.
        pendingForm?.let { pendingForm = null; it() }
        updatePrivacyButton(snapshot)
    }

    fun showPrivacyOptions() {
        // Checks run in order: destroyed or finishing, then not resumed, then a form already open.
        val blocker = when {
            destroyed || activity.isDestroyed || activity.isFinishing -> "activity_destroyed"
            activity.lifecycle.currentState < Lifecycle.State.RESUMED -> "activity_not_resumed"
            pendingPrivacyResult != null -> "consent_in_progress"
            else -> null
        }
        // The JSON carries the current snapshot with the blocker as its error, so success is
        // false.
        if (blocker != null) return emit("privacyOptionsResult", json(error = blocker))
        // A null error becomes "", which json reports as success true.
        val result: (String?) -> Unit = { error ->
            pendingPrivacyResult = null
            emit("privacyOptionsResult", json(error = error.orEmpty()))
        }
        pendingPrivacyResult = result
        flow.privacyOptions(result)
    }

    fun resetConsent() {
        val blocker = when {
            destroyed || activity.isDestroyed || activity.isFinishing -> "activity_destroyed"
            // Consent can be reset only when debug mode is on.
            !debugEnabled -> "debug_disabled"
            else -> null
        }
        if (blocker != null) return emit("consentResetResult", json(error = blocker))
        try {
            // flow.reset() returning false means a consent step is still running.
            emit("consentResetResult", json(error = if (flow.reset()) "" else "consent_in_progress"))
        } catch (error: Exception) {
            emit("consentResetResult", json(error = "consent_reset_failed"))
        }
    }

    fun destroy() {
        // Set first, so the guards in the other methods ignore callbacks that arrive later.
        destroyed = true
        pendingForm = null
        flow.destroy()
        // Gives an open privacy request a final "activity_destroyed" answer.
        pendingPrivacyResult?.invoke("activity_destroyed")
        pendingPrivacyResult = null
        (privacyButton?.parent as? FrameLayout)?.removeView(privacyButton)
        privacyButton = null
    }

    private fun loadRequiredForm(done: (String?) -> Unit) {
        try {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                error?.let { Log.w("ConsentManager", "Consent form ${it.errorCode}: ${it.message}") }
                done(if (error == null) null else "consent_form_failed")
            }
        } catch (error: Exception) {
            Log.w("ConsentManager", "Could not present consent form", error)
            done("consent_form_failed")
        }
    }

    private fun updatePrivacyButton(snapshot: ConsentSnapshot) {
        if (destroyed || activity.isFinishing || activity.isDestroyed) return
        if (!snapshot.privacyOptionsRequired) {
            // The button is hidden rather than removed, so a later snapshot can reuse it.
            privacyButton?.visibility = View.GONE
            return
        }
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val density = activity.resources.displayMetrics.density
        // The button is created and added to the content view only once, then reused.
        val button = privacyButton ?: TextView(activity).apply {
            text = activity.getString(R.string.ads_privacy_options)
            contentDescription = text
            textSize = 12f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setPadding(dp(density, 12), 0, dp(density, 12), 0)
            minimumHeight = dp(density, 48)
            background = GradientDrawable().apply {
                cornerRadius = dp(density, 24).toFloat()
                setColor(0xDD303030.toInt())
            }
            elevation = dp(density, 4).toFloat()
            setOnClickListener(::onPrivacyButtonClick)
            content.addView(this)
        }.also { privacyButton = it }
        // Example: a 72 px status bar, no action bar and 4 dp at density 2 give a top margin of 80
        // px.
        val topInset = activity.systemBarInsets.top + activity.topActionBarHeight + dp(density, 4)
        button.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            dp(density, 48),
            Gravity.TOP or Gravity.END
        ).apply { topMargin = topInset; marginEnd = dp(density, 8) }
        button.visibility = View.VISIBLE
        // The button is disabled while the flow is busy.
        button.isEnabled = !snapshot.inProgress
        // This keeps the button above views added after it.
        button.bringToFront()
    }

    private fun onPrivacyButtonClick(view: View) = showPrivacyOptions()

    /**
     * Truncates, so 12 dp at density 2.625 becomes 31 px, not 32.
     */
    private fun dp(density: Float, value: Int) = (value * density).toInt()

    /**
     * The error defaults to the snapshot's own error, and success is true only when that error is
     * empty.
     */
    fun json(
        snapshot: ConsentSnapshot = this.snapshot,
        error: String = snapshot.error
    ) = JSONObject().apply {
        put("success", error.isEmpty())
        put("error", error)
        put("canRequestAds", snapshot.canRequestAds)
        put("consentStatus", snapshot.consentStatus)
        put("privacyOptionsRequired", snapshot.privacyOptionsRequired)
        put("privacyOptionsStatus", snapshot.privacyOptionsStatus)
        put("inProgress", snapshot.inProgress)
        put("debugEnabled", debugEnabled)
    }
}
