/*
 * Connects a WebView page to the Google Mobile Ads SDK: it gates banner, interstitial and rewarded
 * loads behind consent and SDK initialization, runs them, and reports each outcome to the page
 * through emit as a named event with a JSON payload. Consent changes from ConsentManager drive
 * initializeSdkOnce and flushLoads. Loads asked for too early are parked in pendingLoads, one per
 * ad type, and replayed once consent and the SDK are both ready. Each started load gets a ticket
 * in loading and captures adEpoch, and SDK callbacks are dropped unless both still match, so
 * consent withdrawal or destroy() invalidates in-flight work. The host must forward onResume,
 * onPause and destroy.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import org.json.JSONObject

/**
 * AdMob köprüsü: reklam yükleme/gösterme olaylarını JS tarafına iletir.
 */
class AdMobBridge(
    private val activity: WebViewActivity,
    private val config: WebViewActivity.DisplayConfig,
    private val emit: (String, JSONObject) -> Unit,
) {
    /**
     * Set only in onSdkInitializedNow; flushLoads, allowShow and the auto-show schedule all
     * require it.
     */
    @Volatile
    private var isInitialized = false
    /**
     * True only after the current banner view's onAdLoaded; reset on load failure and in
     * removeBanner.
     */
    @Volatile
    private var bannerLoaded = false
    /**
     * Loaded ad waiting to be shown; cleared after dismissal or failure to show (if still the same
     * instance), on consent withdrawal and in destroy.
     */
    @Volatile
    private var interstitialAd: InterstitialAd? = null

    @Volatile
    private var rewardedAd: RewardedAd? = null

    /**
     * Current banner view; its listener compares against this by identity so callbacks from a
     * replaced view are ignored.
     */
    private var bannerAdView: AdView? = null
    /**
     * Kept as one instance so removeCallbacks can cancel the pending auto-show tick.
     */
    private val autoShowRunnable = Runnable { autoShowInterstitialTick() }
    /**
     * Starts at 0, so the first interstitial always passes the frequency cap.
     */
    private var lastInterstitialShowTime: Long = 0L
    /**
     * Holds only "top" or "bottom"; every writer normalizes to one of the two.
     */
    private var bannerPosition = "bottom"
    /**
     * Load action per ad type that is currently in flight, kept so a consent withdrawal can
     * requeue it.
     */
    private val activeLoads = mutableMapOf<String, () -> Unit>()
    /**
     * Request key of the in-flight load per type: the unit id, or "unit|position" for banners;
     * used to reject duplicate requests.
     */
    private val loadingKey = mutableMapOf<String, String>()
    /**
     * Once set, every later withAdPermissionNow fails with this code instead of loading.
     */
    private var initializationError: String? = null

    // Onay veya SDK hazır olana kadar bekleyen yüklemeler (tür başına bir tane).
    private val pendingLoads = PendingAdLoads()
    /**
     * Main-looper handler; consent, load and show work is posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Mirrors the activity lifecycle; showing and auto-show need it true.
     */
    private var resumed = false
    private var pageLoadCounter = 0
    /**
     * Makes flushLoads queue the configured default loads only once per consent grant; reset when
     * consent is withdrawn.
     */
    private var initialLoadsScheduled = false
    /**
     * Previous canRequestAds value, used to detect a change from allowed to not allowed.
     */
    private var consentWasAllowed = false
    /**
     * Stays null when isEnabled was false at construction, so every consent check reads as not
     * allowed.
     */
    private var consent: ConsentManager? = null
    /**
     * Ensures MobileAds.initialize runs at most once; never reset.
     */
    private var initializationStarted = false

    @Volatile
    private var destroyed = false
    /**
     * Only increases, so every ticket handed out is unique.
     */
    private var ticketCounter = 0L
    /**
     * Ticket of the current load per ad type; a present key means that type is busy.
     */
    private val loading = mutableMapOf<String, Long>()

    // Onay geri çekildiğinde veya köprü yok edildiğinde artar; eski geri çağrıları geçersiz kılar.
    private var adEpoch = 0L

    /**
     * Whether the page wants the banner visible; a later load attaches the view only while this is
     * true.
     */
    @Volatile
    private var bannerWanted: Boolean = config.admobShowBannerOnStart

    /**
     * The consent manager exists only when ads are enabled; start() is posted, so it runs after
     * the constructor has returned.
     */
    init {
        if (isEnabled) {
            consent =
                ConsentManager(activity, config, emit) { snapshot ->
                    onConsentChanged(snapshot)
                }
            mainHandler.post { consent?.start() }
        }
    }

    /**
     * Example: admobEnabled true, test ads off and a blank app id gives false; with test ads on,
     * the app id is not needed.
     */
    val isEnabled: Boolean
        get() = config.admobEnabled && (config.admobUseTestAds || !config.admobAppId.isBlank())

    // ---------------- SDK başlatma ----------------

    private fun initializeSdkOnce() {
        // Sets the flag before calling the SDK, so a second consent grant does not initialize
        // again, even after a failure.
        if (initializationStarted || destroyed) return
        initializationStarted = true
        try {
            // Request configuration is applied before initialize is called.
            MobileAds.setRequestConfiguration(adRequestConfiguration(config))
            MobileAds.initialize(activity) { initializationStatus ->
                onSdkInitialized(initializationStatus)
            }
        } catch (e: Exception) {
            // Recording the error makes every later load request fail fast; pending loads fail
            // now.
            initializationError = "ad_initialization_failed"
            Log.e(TAG, "Ad initialization failed", e)
            failPending("ad_initialization_failed")
            emit("adInitFailed", JSONObject().put("error", "ad_initialization_failed"))
        }
    }

    /**
     * The SDK completion is handed to the main thread before any state changes.
     */
    private fun onSdkInitialized(status: InitializationStatus) {
        mainHandler.post(androidx.activity.p_2(3, this, status))
    }

    /**
     * Counts adapters not READY; success only when that count is zero. Example: 3 adapters with 1
     * not ready emits success false, adapterCount 3, notInitialized 1, error
     * "adapter_not_initialized". Then runs any waiting loads.
     */
    private fun onSdkInitializedNow(status: InitializationStatus) {
        // If the bridge or activity is already gone, isInitialized stays false and nothing is
        // emitted.
        if (destroyed || activity.isFinishing || activity.isDestroyed) return
        isInitialized = true
        val adapterStatuses = status.adapterStatusMap
        val notReady = adapterStatuses.count { it.value.initializationState != AdapterStatus.State.READY }
        emit(
            "admobInitialized",
            JSONObject()
                .put("success", notReady == 0)
                .put("adapterCount", adapterStatuses.size)
                .put("notInitialized", notReady)
                .put("error", if (notReady > 0) "adapter_not_initialized" else ""),
        )
        flushLoads()
    }

    // ---------------- Reklam yükleme/gösterme akışı ----------------

    private fun canShowInterstitialNow(): Boolean {
        val intervalMs = config.admobInterstitialIntervalSeconds * 1000L
        if (intervalMs <= 0L) return true
        return System.currentTimeMillis() - lastInterstitialShowTime >= intervalMs
    }

    /**
     * Removing first keeps at most one tick pending. When a condition fails nothing is posted; a
     * later onResume or flushLoads schedules again.
     */
    private fun scheduleAutoShowInterstitial() {
        mainHandler.removeCallbacks(autoShowRunnable)
        val intervalMs = config.admobInterstitialIntervalSeconds * 1000L
        if (destroyed || !resumed || !isInitialized || !canRequestAds() || intervalMs <= 0L) return
        mainHandler.postDelayed(autoShowRunnable, intervalMs)
    }

    /**
     * Shows a loaded ad or starts a load when the cap allows, then reschedules; with no
     * interstitial unit id it returns before rescheduling, which ends the loop.
     */
    private fun autoShowInterstitialTick() {
        val interstitialId = interstitialId ?: return
        if (canShowInterstitialNow()) {
            if (interstitialAd != null) {
                showInterstitial()
            } else {
                loadInterstitial(interstitialId)
            }
        }
        scheduleAutoShowInterstitial()
    }

    /**
     * False whenever there is no consent manager or its snapshot is absent.
     */
    fun canRequestAds(): Boolean =
        consent?.snapshot?.canRequestAds == true && !destroyed

    val isBannerLoaded: Boolean
        get() = bannerLoaded

    fun isInitialized(): Boolean = isInitialized

    fun isInterstitialLoaded(): Boolean = interstitialAd != null

    fun isRewardedLoaded(): Boolean = rewardedAd != null

    /**
     * Order matters: disabled AdMob wins, then test mode overrides the per-format flags and unit
     * ids, then a configured unit id is trimmed.
     */
    val bannerId: String?
        get() =
            when {
                !config.admobEnabled -> null
                config.admobUseTestAds -> "ca-app-pub-3940256099942544/6300978111"
                !config.admobBannerEnabled || config.admobBannerUnitId.isBlank() -> null
                else -> config.admobBannerUnitId.trim()
            }

    val interstitialId: String?
        get() =
            when {
                !config.admobEnabled -> null
                config.admobUseTestAds -> "ca-app-pub-3940256099942544/1033173712"
                !config.admobInterstitialEnabled || config.admobInterstitialUnitId.isBlank() -> null
                else -> config.admobInterstitialUnitId.trim()
            }

    val rewardedId: String?
        get() =
            when {
                !config.admobEnabled -> null
                config.admobUseTestAds -> "ca-app-pub-3940256099942544/5224354917"
                !config.admobRewardedEnabled || config.admobRewardedUnitId.isBlank() -> null
                else -> config.admobRewardedUnitId.trim()
            }

    /**
     * The key includes the position, so the same unit asked for at another position is not treated
     * as a duplicate.
     */
    fun loadBanner(
        adUnitId: String,
        position: String,
    ) {
        val resolvedAdUnitId = adUnitIdForRequest(config, POINT_BANNER, adUnitId)
        if (!isEnabled) {
            emitAdError("adFailedToLoad", "AdMob not configured", POINT_BANNER)
            return
        }
        withAdPermission(POINT_BANNER, "$resolvedAdUnitId|$position") { loadBannerNow(resolvedAdUnitId, position) }
    }

    /**
     * Ticket and epoch are captured before the request; both callbacks act only if these are still
     * current when the SDK answers.
     */
    private fun loadInterstitialNow(adUnitId: String) {
        val ticket = beginLoad(POINT_INTERSTITIAL)
        val epoch = adEpoch
        InterstitialAd.load(
            activity,
            adUnitId,
            buildAdRequest(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    if (!acceptLoad(POINT_INTERSTITIAL, ticket, epoch)) return
                    finishLoad(POINT_INTERSTITIAL, ticket)
                    interstitialAd = ad
                    // Callback is bound to this ad instance so dismissal only clears the field if
                    // no newer ad replaced it.
                    ad.fullScreenContentCallback = fullScreenCallback(POINT_INTERSTITIAL, adUnitId, ad)
                    emit("adLoaded", adEventJson(POINT_INTERSTITIAL, adUnitId))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (!acceptLoad(POINT_INTERSTITIAL, ticket, epoch)) return
                    finishLoad(POINT_INTERSTITIAL, ticket)
                    interstitialAd = null
                    emit(
                        "adFailedToLoad",
                        adEventJson(POINT_INTERSTITIAL, adUnitId)
                            .put("code", error.code)
                            .put("message", error.message),
                    )
                }
            },
        )
    }

    private fun loadRewardedNow(adUnitId: String) {
        val ticket = beginLoad(POINT_REWARDED)
        val epoch = adEpoch
        RewardedAd.load(
            activity,
            adUnitId,
            buildAdRequest(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    if (!acceptLoad(POINT_REWARDED, ticket, epoch)) return
                    finishLoad(POINT_REWARDED, ticket)
                    rewardedAd = ad
                    ad.fullScreenContentCallback = fullScreenCallback(POINT_REWARDED, adUnitId, ad)
                    emit("adLoaded", adEventJson(POINT_REWARDED, adUnitId))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (!acceptLoad(POINT_REWARDED, ticket, epoch)) return
                    finishLoad(POINT_REWARDED, ticket)
                    rewardedAd = null
                    emit(
                        "adFailedToLoad",
                        adEventJson(POINT_REWARDED, adUnitId)
                            .put("code", error.code)
                            .put("message", error.message),
                    )
                }
            },
        )
    }

    /**
     * Captures the epoch at load time; after consent withdrawal or destroy, dismissal and
     * show-failure events from older ads are dropped. The showed event is not guarded.
     */
    private fun fullScreenCallback(
        point: String,
        adUnitId: String,
        ad: Any,
    ): FullScreenContentCallback {
        val epoch = adEpoch
        return object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                emit("adShowedFullScreenContent", adEventJson(point, adUnitId))
            }

            override fun onAdDismissedFullScreenContent() {
                if (destroyed || activity.isFinishing || activity.isDestroyed || adEpoch != epoch) return
                emit("adDismissed", adEventJson(point, adUnitId))
                if (point == POINT_INTERSTITIAL) {
                    // Identity check keeps a newer ad that was loaded while this one was on
                    // screen.
                    if (interstitialAd === ad) interstitialAd = null
                    val nextInterstitialId = interstitialId
                    // Reloads only when some automatic interstitial feature is configured:
                    // auto-load, an interval or a page count.
                    if (interstitialAd == null && nextInterstitialId != null &&
                        (config.admobAutoLoadInterstitial || config.admobInterstitialIntervalSeconds > 0 || config.admobInterstitialPageCount > 0)
                    ) {
                        loadInterstitial(nextInterstitialId)
                    }
                }
                if (point == POINT_REWARDED) {
                    if (rewardedAd === ad) rewardedAd = null
                    val nextRewardedId = rewardedId
                    // Reloads when auto-load is on or the rewarded format is enabled.
                    if (rewardedAd == null && nextRewardedId != null && (config.admobAutoLoadRewarded || config.admobRewardedEnabled)) {
                        loadRewarded(nextRewardedId)
                    }
                }
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                if (destroyed || activity.isFinishing || activity.isDestroyed || adEpoch != epoch) return
                emit(
                    "adFailedToShow",
                    adEventJson(point, adUnitId)
                        .put("code", error.code)
                        .put("message", error.message),
                )
                // After a failed show, a new load starts whenever a unit id is available,
                // regardless of auto-load settings.
                if (point == POINT_INTERSTITIAL) {
                    if (interstitialAd === ad) interstitialAd = null
                    if (interstitialAd == null) interstitialId?.let { loadInterstitial(it) }
                }
                if (point == POINT_REWARDED) {
                    if (rewardedAd === ad) rewardedAd = null
                    if (rewardedAd == null) rewardedId?.let { loadRewarded(it) }
                }
            }
        }
    }

    private fun adEventJson(
        point: String,
        adUnitId: String,
    ): JSONObject =
        JSONObject()
            .put("type", point)
            .put("adUnitId", adUnitId)

    private fun emitAdError(
        event: String,
        message: String,
        point: String,
    ) {
        // Errors carry an empty adUnitId since the failure is not tied to a request.
        emit(event, adEventJson(point, "").put("message", message))
    }

    /**
     * Every show path goes through this; on refusal the first matching reason is reported, checked
     * in the order below.
     */
    private fun allowShow(point: String): Boolean {
        if (!destroyed && !activity.isFinishing && !activity.isDestroyed && resumed && isInitialized && consent?.canLoadAds() == true) return true
        emit(
            "adFailedToShow",
            adEventJson(point, "").put(
                "error",
                when {
                    destroyed || activity.isFinishing || activity.isDestroyed -> "activity_destroyed"
                    !resumed -> "activity_not_resumed"
                    !isEnabled -> "ads_disabled"
                    consent?.snapshot?.inProgress == true -> "consent_pending"
                    else -> "consent_required"
                },
            ),
        )
        return false
    }

    /**
     * Static entry points that forward to the bridge's private members.
     */
    companion object {
        private const val TAG = "AdMobBridge"
        private const val POINT_BANNER = "banner"
        private const val POINT_INTERSTITIAL = "interstitial"
        private const val POINT_REWARDED = "rewarded"

        /** Runs an action posted by runOnUiThread. */
        @JvmStatic
        fun runAction(action: () -> Unit) {
            action()
        }

        /** The SDK's initialization result, on the main thread. */
        @JvmStatic
        fun onSdkInitialized(bridge: AdMobBridge, status: InitializationStatus) = bridge.onSdkInitializedNow(status)

        /** The page's consent reset, on the main thread. */
        @JvmStatic
        fun resetConsentNow(bridge: AdMobBridge) = bridge.resetConsentNow()
    }

    /**
     * Fallback with the same keys as the consent JSON, used when ads are disabled and no consent
     * manager exists.
     */
    fun consentStatusJson(): JSONObject =
        consent?.json()
            ?: JSONObject()
                .put("success", false)
                .put("error", "ads_disabled")
                .put("canRequestAds", false)
                .put("consentStatus", "UNKNOWN")
                .put("privacyOptionsRequired", false)
                .put("privacyOptionsStatus", "UNKNOWN")
                .put("inProgress", false)
                .put("debugEnabled", false)

    /**
     * A grant initializes the SDK once and flushes loads. A withdrawal bumps adEpoch, requeues
     * each in-flight load (unless that type already has a pending one), drops loaded ads and the
     * banner, rearms the default loads and cancels auto-show.
     */
    private fun onConsentChanged(snapshot: ConsentSnapshot) {
        if (destroyed) return
        val previouslyAllowed = consentWasAllowed
        consentWasAllowed = snapshot.canRequestAds
        if (snapshot.canRequestAds) {
            initializeSdkOnce()
            flushLoads()
            return
        }
        if (previouslyAllowed) {
            // Onay geri çekildi: süren yüklemeleri ertele, yüklenmiş reklamları bırak.
            adEpoch++
            for ((point, load) in activeLoads) {
                // Read before the maps are cleared below so the requeued load keeps its key.
                val key = loadingKey[point].orEmpty()
                if (!pendingLoads.contains(point)) {
                    pendingLoads.put(point) { withAdPermission(point, key, load) }
                }
                emit("adDeferred", adEventJson(point, "").put("error", "consent_pending"))
            }
            activeLoads.clear()
            loading.clear()
            loadingKey.clear()
            removeBanner()
            interstitialAd = null
            rewardedAd = null
            initialLoadsScheduled = false
            mainHandler.removeCallbacks(autoShowRunnable)
        }
        // When no consent flow is running, every pending load fails, including those just requeued
        // above.
        if (!snapshot.inProgress) {
            failPending("consent_required")
        }
    }

    /**
     * Runs only with the SDK initialized and consent allowing loads. The first time, it queues the
     * configured default loads, then drains and invokes every pending action; those go through
     * withAdPermission, so the actual loads run in later posts.
     */
    private fun flushLoads() {
        if (destroyed || !isInitialized || consent?.canLoadAds() != true) return
        if (!initialLoadsScheduled) {
            initialLoadsScheduled = true
            bannerId?.let { id ->
                if (!pendingLoads.contains(POINT_BANNER)) pendingLoads.put(POINT_BANNER) { loadBanner(id, config.admobBannerPosition) }
            }
            interstitialId?.let { id ->
                if (!pendingLoads.contains(POINT_INTERSTITIAL)) pendingLoads.put(POINT_INTERSTITIAL) { loadInterstitial(id) }
            }
            rewardedId?.let { id ->
                if (!pendingLoads.contains(POINT_REWARDED)) pendingLoads.put(POINT_REWARDED) { loadRewarded(id) }
            }
            scheduleAutoShowInterstitial()
        }
        pendingLoads.drain().forEach { it() }
    }

    /**
     * destroyed is set and the epoch bumped first so any callback still arriving is ignored;
     * removeCallbacksAndMessages(null) drops every queued post, including pending permission
     * checks and auto-show.
     */
    fun destroy() {
        destroyed = true
        adEpoch++
        mainHandler.removeCallbacksAndMessages(null)
        consent?.destroy()
        failPending("activity_destroyed")
        activeLoads.keys.forEach { point ->
            emit("adFailedToLoad", adEventJson(point, "").put("error", "activity_destroyed"))
        }
        activeLoads.clear()
        loading.clear()
        removeBanner()
        interstitialAd = null
        rewardedAd = null
    }

    private fun failPending(error: String) {
        // Each cleared pending load is reported to the page as failed with the given code.
        pendingLoads.clear().forEach { point ->
            emit("adFailedToLoad", adEventJson(point, "").put("error", error).put("message", error))
        }
    }

    /**
     * Always posts, so callers may be on any thread and the decision uses state at the time it
     * runs.
     */
    private fun withAdPermission(
        point: String,
        key: String,
        load: () -> Unit,
    ) {
        mainHandler.post { withAdPermissionNow(point, key, load) }
    }

    /**
     * Checks run in a fixed order. Example: banner loading with key "u|top" and consent allowed, a
     * new "u|top" request gets already_loading; a "u|bottom" request skips the start branch
     * because the type is busy and is parked as pending.
     */
    private fun withAdPermissionNow(
        point: String,
        key: String,
        load: () -> Unit,
    ) {
        if (destroyed || activity.isDestroyed || activity.isFinishing) {
            emit("adFailedToLoad", adEventJson(point, "").put("error", "activity_destroyed"))
            return
        }
        if (!isEnabled) {
            emit("adFailedToLoad", adEventJson(point, "").put("error", "ads_disabled"))
            return
        }
        if (initializationError != null) {
            emit("adFailedToLoad", adEventJson(point, "").put("error", initializationError))
            return
        }
        if (loading.containsKey(point) && loadingKey[point] == key && consent?.canLoadAds() == true) {
            // aynı etiketi aynı anda yüklemeyi önle.
            emit("adDeferred", adEventJson(point, "").put("error", "already_loading"))
            return
        }
        if (consent?.canLoadAds() == true && isInitialized && !loading.containsKey(point)) {
            try {
                // Key and action are recorded before load() so a consent withdrawal during the
                // request can requeue it; the load itself adds the loading ticket.
                loadingKey[point] = key
                activeLoads[point] = load
                load()
            } catch (error: Exception) {
                // On a throw the tracking entries are removed so the type is not left marked busy.
                activeLoads.remove(point)
                loading.remove(point)
                emit(
                    "adFailedToLoad",
                    adEventJson(point, "")
                        .put("error", "ad_load_failed")
                        .put("message", error.message.orEmpty()),
                )
            }
            return
        }
        // Consent already decided against ads: fail instead of queueing. With no snapshot yet, or
        // a flow in progress, the request is parked.
        if (consent?.snapshot != null && consent?.snapshot?.inProgress != true && !canRequestAds()) {
            emit("adFailedToLoad", adEventJson(point, "").put("error", "consent_required"))
            return
        }
        // put reports true when it replaced an earlier pending load of the same type, so only the
        // latest request per type survives.
        val supersededExisting = pendingLoads.put(point) { withAdPermission(point, key, load) }
        emit("adDeferred", adEventJson(point, "").put("error", if (supersededExisting) "superseded" else "consent_or_sdk_pending"))
    }

    /**
     * Example: counter at 4 gives ticket 5, stored for the type; a later load of the same type
     * stores 6, so callbacks carrying 5 fail acceptLoad.
     */
    private fun beginLoad(point: String): Long =
        (ticketCounter + 1L).also {
            ticketCounter = it
            loading[point] = it
        }

    private fun finishLoad(
        point: String,
        ticket: Long,
    ) {
        // A stale ticket must not clear the tracking of a newer load.
        if (loading[point] != ticket) return
        loading.remove(point)
        activeLoads.remove(point)
        // Posted so any load waiting for this type runs after the current callback finishes.
        mainHandler.post { flushLoads() }
    }

    /**
     * A callback counts only if the bridge is alive, no withdrawal or destroy happened since the
     * load began, no newer load of that type started, and consent still allows loads.
     */
    private fun acceptLoad(
        point: String,
        ticket: Long,
        epoch: Long,
    ): Boolean =
        !destroyed &&
            adEpoch == epoch &&
            loading[point] == ticket &&
            consent?.canLoadAds() == true

    fun showBanner() {
        if (!isEnabled) {
            emitAdError(
                "adFailedToLoad",
                "AdMob is disabled in Project Settings (Step 8: Ads). Please enable AdMob to display ads.",
                POINT_BANNER,
            )
            return
        }
        // Records the wish first, so a banner that loads later attaches itself even if this attach
        // is refused.
        runOnUiThread {
            bannerWanted = true
            attachVisibleBanner()
        }
    }

    /**
     * The view stays attached but hidden and keeps its load; only padding is removed.
     */
    fun hideBanner() {
        runOnUiThread {
            bannerWanted = false
            bannerAdView?.visibility = View.GONE
            activity.updateBannerPadding(false, bannerPosition == "top")
        }
    }

    fun setBannerPosition(position: String) {
        runOnUiThread {
            // Case-insensitive; any value other than "top" becomes "bottom".
            val normalized = if (position.equals("top", true)) "top" else "bottom"
            if (bannerPosition == normalized) return@runOnUiThread
            bannerPosition = normalized
            val adView = bannerAdView ?: return@runOnUiThread
            val parent = adView.parent as? FrameLayout ?: return@runOnUiThread
            // attachBanner skips a view that still has a parent, so the view is removed first to
            // get new gravity and margins.
            parent.removeView(adView)
            attachBanner(parent, adView)
        }
    }

    private fun loadBannerNow(
        adUnitId: String,
        position: String,
    ) {
        // removeBanner destroys the previous view, so at most one banner view exists.
        val ticket = beginLoad(POINT_BANNER)
        val epoch = adEpoch
        removeBanner()
        // Explicit argument wins, then config, then bottom. Example: "TOP" matches neither branch,
        // so config "bottom" gives "bottom".
        bannerPosition =
            when {
                position == "top" -> "top"
                position == "bottom" -> "bottom"
                config.admobBannerPosition == "top" -> "top"
                else -> "bottom"
            }
        val adView = AdView(activity)
        adView.adUnitId = adUnitId
        adView.setAdSize(AdSize.BANNER)
        bannerAdView = adView
        adView.adListener =
            object : AdListener() {
                override fun onAdLoaded() {
                    // Ignores callbacks from a replaced view, a stale epoch or lost consent.
                    if (destroyed || adEpoch != epoch || bannerAdView !== adView || consent?.canLoadAds() != true) return
                    finishLoad(POINT_BANNER, ticket)
                    bannerLoaded = true
                    emit("adLoaded", adEventJson(POINT_BANNER, adUnitId))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (destroyed || adEpoch != epoch || bannerAdView !== adView || consent?.canLoadAds() != true) return
                    finishLoad(POINT_BANNER, ticket)
                    bannerLoaded = false
                    emit(
                        "adFailedToLoad",
                        adEventJson(POINT_BANNER, adUnitId)
                            .put("code", error.code)
                            .put("message", error.message),
                    )
                }
            }
        // Loading starts before the view is attached; an attached view shows the ad once it fills.
        adView.loadAd(buildAdRequest())
        if (bannerWanted) attachVisibleBanner()
    }

    /**
     * When showing is refused, a load is requested instead, which goes through the same permission
     * gate.
     */
    private fun attachVisibleBanner() {
        if (!bannerWanted || !resumed || destroyed) return
        if (!allowShow(POINT_BANNER)) {
            bannerId?.let { loadBanner(it, bannerPosition) }
            return
        }
        // With no view yet, a load is started, or an error is sent if no banner unit is
        // configured.
        val adView = bannerAdView ?: run {
            bannerId?.let { loadBanner(it, bannerPosition) } ?: emitAdError("adFailedToLoad", "Banner ad is not enabled in Project Settings.", POINT_BANNER)
            return
        }
        // Uses the activity content frame, falling back to the WebView's parent when that is a
        // FrameLayout.
        val parent = activity.findViewById<FrameLayout>(android.R.id.content)
            ?: (activity.findViewById<View>(R.id.webview)?.parent as? FrameLayout)
        if (parent != null) attachBanner(parent, adView)
        adView.visibility = View.VISIBLE
        activity.updateBannerPadding(true, bannerPosition == "top")
    }

    /**
     * Does nothing if the view already has a parent. Top placement prefers the action bar height
     * over the status bar inset; example: topInset 0 and insets.top 63 gives a top margin of 63.
     */
    private fun attachBanner(
        parent: FrameLayout,
        adView: AdView,
    ) {
        if (adView.parent != null) return
        val topPosition = bannerPosition == "top"
        val insets = activity.systemBarInsets
        val topInset = activity.topActionBarHeight
        val params =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = (if (topPosition) Gravity.TOP else Gravity.BOTTOM) or Gravity.CENTER_HORIZONTAL
                if (topPosition) {
                    topMargin = if (topInset > 0) topInset else insets.top
                } else {
                    bottomMargin = insets.bottom
                }
            }
        parent.addView(adView, params)
        activity.updateBannerPadding(adView.visibility == View.VISIBLE, topPosition)
    }

    /**
     * Recomputes gravity and margins after inset changes, using the same rules as attachBanner and
     * zeroing the margin on the other side.
     */
    fun updateBannerMargins() {
        runOnUiThread {
            val adView = bannerAdView ?: return@runOnUiThread
            val topPosition = bannerPosition == "top"
            val insets = activity.systemBarInsets
            val topInset = activity.topActionBarHeight
            val params = adView.layoutParams as? FrameLayout.LayoutParams ?: return@runOnUiThread
            params.gravity = (if (topPosition) Gravity.TOP else Gravity.BOTTOM) or Gravity.CENTER_HORIZONTAL
            if (topPosition) {
                params.topMargin = if (topInset > 0) topInset else insets.top
                params.bottomMargin = 0
            } else {
                params.topMargin = 0
                params.bottomMargin = insets.bottom
            }
            adView.layoutParams = params
        }
    }

    /**
     * Destroys the view and clears loaded state and padding; bannerWanted is left unchanged.
     */
    private fun removeBanner() {
        bannerAdView?.let { adView ->
            (adView.parent as? FrameLayout)?.removeView(adView)
            adView.destroy()
        }
        bannerAdView = null
        bannerLoaded = false
        activity.updateBannerPadding(false, bannerPosition == "top")
    }

    /**
     * Rejected with an error event when ads are disabled; otherwise deduplicated by unit id and
     * gated through withAdPermission.
     */
    fun loadInterstitial(adUnitId: String) {
        val resolvedAdUnitId = adUnitIdForRequest(config, POINT_INTERSTITIAL, adUnitId)
        if (!isEnabled) {
            emitAdError("adFailedToLoad", "AdMob not configured", POINT_INTERSTITIAL)
            return
        }
        withAdPermission(POINT_INTERSTITIAL, resolvedAdUnitId) { loadInterstitialNow(resolvedAdUnitId) }
    }

    /**
     * The disabled check runs on the caller thread; the rest runs in a main-thread post.
     */
    fun showInterstitial() {
        if (!isEnabled) {
            emitAdError(
                "adFailedToShow",
                "AdMob is disabled in Project Settings (Step 8: Ads). Please enable AdMob to display ads.",
                POINT_INTERSTITIAL,
            )
            return
        }
        runOnUiThread { showInterstitialNow() }
    }

    /**
     * Order: permission, frequency cap, then availability. The show time is stamped before show()
     * is called.
     */
    private fun showInterstitialNow() {
        if (!allowShow(POINT_INTERSTITIAL)) return
        if (!canShowInterstitialNow()) {
            emit("adSkipped", adEventJson(POINT_INTERSTITIAL, "").put("reason", "frequency_capped"))
            return
        }
        val ad = interstitialAd
        val nextInterstitialId =
            interstitialId
        when {
            ad != null -> {
                lastInterstitialShowTime = System.currentTimeMillis()
                ad.show(activity)
            }

            // No ad ready: a load starts and the page is told to try again.
            nextInterstitialId != null -> {
                loadInterstitial(nextInterstitialId)
                emit(
                    "adFailedToShow",
                    adEventJson(POINT_INTERSTITIAL, nextInterstitialId)
                        .put("message", "Interstitial ad is loading in background. Please try again in a few seconds."),
                )
            }

            else -> {
                emit(
                    "adFailedToShow",
                    adEventJson(POINT_INTERSTITIAL, "")
                        .put("message", "Interstitial ad is not enabled in Project Settings."),
                )
            }
        }
    }

    /**
     * Same flow as loadInterstitial, keyed by the rewarded unit id.
     */
    fun loadRewarded(adUnitId: String) {
        val resolvedAdUnitId = adUnitIdForRequest(config, POINT_REWARDED, adUnitId)
        if (!isEnabled) {
            emitAdError("adFailedToLoad", "AdMob not configured", POINT_REWARDED)
            return
        }
        withAdPermission(POINT_REWARDED, resolvedAdUnitId) { loadRewardedNow(resolvedAdUnitId) }
    }

    /**
     * The enabled check runs inside showRewardedNow, after allowShow.
     */
    fun showRewarded(rewardCallback: String? = null) {
        runOnUiThread { showRewardedNow(rewardCallback) }
    }

    private fun showRewardedNow(rewardCallback: String?) {
        if (!allowShow(POINT_REWARDED)) return
        if (!isEnabled) {
            emitAdError(
                "adFailedToShow",
                "AdMob is disabled in Project Settings (Step 8: Ads). Please enable AdMob to display ads.",
                POINT_REWARDED,
            )
            return
        }
        val ad = rewardedAd
        val nextRewardedId = rewardedId
        when {
            ad != null -> {
                // The reward listener drops rewards that arrive after a consent withdrawal,
                // destroy or activity finish.
                val epoch = adEpoch
                ad.show(activity) { item ->
                    if (destroyed || activity.isDestroyed || activity.isFinishing || adEpoch != epoch) return@show
                    emit(
                        "rewardEarned",
                        JSONObject()
                            .put("type", item.type)
                            .put("amount", item.amount),
                    )
                    // JS geri çağrısı yalnızca güvenilir sayfa gösterilirken çalıştırılır.
                    rewardCallback
                        ?.takeIf { activity.isTrustedPageShown() }
                        ?.let { callbackName ->
                            activity.webView.evaluateJavascript(
                                "window.$callbackName && window.$callbackName(${item.amount}, ${JSONObject.quote(item.type)})",
                                null,
                            )
                        }
                }
            }

            // No ad ready: a load starts and the page is told to try again.
            nextRewardedId != null -> {
                loadRewarded(nextRewardedId)
                emit(
                    "adFailedToShow",
                    adEventJson(POINT_REWARDED, nextRewardedId)
                        .put("message", "Rewarded ad is loading in background. Please try again in a few seconds."),
                )
            }

            else -> {
                emit(
                    "adFailedToShow",
                    adEventJson(POINT_REWARDED, "")
                        .put("message", "Rewarded ad is not enabled in Project Settings."),
                )
            }
        }
    }

    /**
     * Example: threshold 3 means the third call resets the counter to 0 and shows a loaded
     * interstitial or starts a load; the reset happens even without a unit id.
     */
    fun onPageLoaded() {
        val pageLoadThreshold = config.admobInterstitialPageCount
        if (pageLoadThreshold <= 0) return
        pageLoadCounter++
        if (pageLoadCounter >= pageLoadThreshold) {
            pageLoadCounter = 0
            val nextInterstitialId = interstitialId ?: return
            if (interstitialAd != null) showInterstitial() else loadInterstitial(nextInterstitialId)
        }
    }

    /**
     * Only reports the consent status with the initialized flag; the SDK itself starts from
     * consent changes.
     */
    fun initializeFromJs() {
        mainHandler.post {
            emit("adResult", consentStatusJson().put("initialized", isInitialized))
        }
    }

    /**
     * Without a consent manager the current status is emitted as the result.
     */
    fun showPrivacyOptions() {
        mainHandler.post {
            consent?.showPrivacyOptions()
                ?: emit("privacyOptionsResult", consentStatusJson())
        }
    }

    /**
     * The reset runs on the main thread via a post.
     */
    fun resetConsent() {
        mainHandler.post(androidx.camera.core.y_2(5, this))
    }

    /**
     * Without a consent manager the current status is emitted as the result.
     */
    private fun resetConsentNow() {
        consent?.resetConsent()
            ?: emit("consentResetResult", consentStatusJson())
    }

    val isPrivacyOptionsRequired: Boolean
        get() = consent?.snapshot?.privacyOptionsRequired == true

    /**
     * resumed is set before the post, and checked again inside it in case onPause ran in between.
     * The banner is reattached and auto-show rescheduled.
     */
    fun onResume() {
        resumed = true
        mainHandler.post {
            if (resumed && !destroyed) consent?.onResume()
        }
        bannerAdView?.resume()
        if (bannerWanted && bannerAdView != null) attachVisibleBanner()
        scheduleAutoShowInterstitial()
    }

    /**
     * Cancels auto-show and pauses the banner; with resumed false, show requests are refused.
     */
    fun onPause() {
        resumed = false
        mainHandler.removeCallbacks(autoShowRunnable)
        bannerAdView?.pause()
    }

    // ---------------- Yardımcılar ----------------

    private fun runOnUiThread(action: () -> Unit) {
        // Queues the action on the main handler rather than running it inline.
        mainHandler.post(androidx.activity.j_2(4, action))
    }

    /**
     * Plain request with no extras; every load uses a fresh one.
     */
    private fun buildAdRequest(): AdRequest =
        AdRequest
            .Builder()
            .build()
}
