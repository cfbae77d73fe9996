/*
 * Robolectric tests that start WebViewActivity with every script its WebView runs recorded, then
 * drive it through the page bridge (activity.api) or the WebViewClient and check the result. Each
 * test calls launch(), optionally changing DisplayConfig first, and calls idle() after each action
 * so work posted to the main looper runs before the assertions. Results are read back as the
 * CustomEvents the activity sent to the page, in order, and as the banner's and the WebView
 * parent's layout. Full-screen ads show as a dialog, and closeAd clicks its Close button to
 * dismiss it.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** Consent and ads, driven from WebViewActivity and the page's AndroidAPI calls. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class WebViewAdsTest {
    /**
     * Looks only at the direct children of the content frame; single() throws on zero or on two
     * AdViews, so every caller also checks that exactly one banner is attached there.
     */
    private fun WebViewActivity.banner() =
        findViewById<FrameLayout>(android.R.id.content).let { c -> (0 until c.childCount).map(c::getChildAt).filterIsInstance<AdView>().single() }

    /**
     * The WebView's parent takes the system-bar insets plus the banner's room as padding.
     */
    private fun WebViewActivity.root() = webView.parent as View

    @Test
    fun startGathersConsentThenInitializesAndLoadsEachFormatOnce() {
        val activity = launch().get()
        val consent = activity.events("consentStatusChanged")
        // The first consent event must still be in progress and the last must have succeeded, so
        // any steps in between are not checked.
        assertTrue(consent.first().getBoolean("inProgress"))
        assertTrue(consent.last().getBoolean("success") && consent.last().getBoolean("canRequestAds"))
        val init = activity.events("admobInitialized").single()
        assertTrue(init.getBoolean("success"))
        assertEquals(0, init.getInt("adapterCount"))
        // Sorting ignores the order the loads finish in, while the exact list makes each format
        // appear exactly once.
        assertEquals(listOf("banner", "interstitial", "rewarded"), activity.events("adLoaded").map { it.getString("type") }.sorted())
    }

    @Test
    fun pageShowsHidesMovesAndLoadsTheBannerAndTheContentMakesRoom() {
        val activity = launch().get()
        // 50 dp in pixels, matching the 50 dp height of AdSize.BANNER; at density 2 this is 100
        // px.
        val room = (50 * activity.resources.displayMetrics.density).toInt()
        val bars = activity.systemBarInsets
        // The banner starts at the bottom and visible, so only the bottom padding carries the
        // extra room.
        assertEquals(bars.bottom + room, activity.root().paddingBottom)
        activity.api.hideBanner()
        idle()
        assertEquals(View.GONE, activity.banner().visibility)
        assertEquals(bars.bottom, activity.root().paddingBottom)
        activity.api.setBannerPosition("top")
        idle()
        // Moving a hidden banner to the top leaves it hidden and adds no room at the top.
        assertEquals(View.GONE to bars.top, activity.banner().visibility to activity.root().paddingTop)
        activity.api.showBanner()
        idle()
        assertEquals(View.VISIBLE, activity.banner().visibility)
        // Masking keeps only the vertical gravity, so any horizontal gravity bits cannot break the
        // comparison.
        assertEquals(Gravity.TOP, (activity.banner().layoutParams as FrameLayout.LayoutParams).gravity and Gravity.VERTICAL_GRAVITY_MASK)
        assertEquals(bars.top + room to bars.bottom, activity.root().paddingTop to activity.root().paddingBottom)
        // New insets of 24 at the top and 48 at the bottom: the banner's top margin follows the
        // top inset, and the room is added only on the side the banner is on.
        ViewCompat.dispatchApplyWindowInsets(
            activity.root(),
            WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build(),
        )
        idle()
        assertEquals(24, (activity.banner().layoutParams as FrameLayout.LayoutParams).topMargin)
        assertEquals(24 + room to 48, activity.root().paddingTop to activity.root().paddingBottom)
        activity.api.loadBanner("ignored-in-test-mode", "bottom")
        idle()
        // Two banner loads: the one made at start-up and this one.
        assertEquals(2, activity.events("adLoaded").count { it.getString("type") == "banner" })
        // Loading with "bottom" moves the banner back, so the room returns to the bottom padding.
        assertEquals(48 + room, activity.root().paddingBottom)
    }

    @Test
    fun pageShowsAnInterstitialAndTheFrequencyCapSkipsTheNext() {
        val activity = launch().get()
        activity.api.showInterstitial()
        idle()
        assertEquals("interstitial", activity.events("adShowedFullScreenContent").single().getString("type"))
        // Dismissing the ad first means the second request is refused by the frequency cap rather
        // than by an ad still on screen.
        closeAd()
        assertEquals(1, activity.events("adDismissed").size)
        activity.api.showInterstitial()
        idle()
        assertEquals("frequency_capped", activity.events("adSkipped").single().getString("reason"))
    }

    @Test
    fun interstitialShowsEveryNPageLoadsAndOnTheTimerOnlyWhileResumed() {
        // With the page count set to 2 and the interval set to 0, the first finished page shows no
        // ad and the second shows one.
        val pages = launch { it.copy(admobInterstitialIntervalSeconds = 0, admobInterstitialPageCount = 2) }.get()
        val client = shadowOf(pages.webView).webViewClient
        client.onPageFinished(pages.webView, WebViewActivity.START_URL)
        idle()
        assertTrue(pages.events("adShowedFullScreenContent").isEmpty())
        client.onPageFinished(pages.webView, WebViewActivity.START_URL)
        idle()
        assertEquals(1, pages.events("adShowedFullScreenContent").size)

        // A second activity in the same test; its events come only from its own WebView's scripts.
        val timed = launch { it.copy(admobInterstitialIntervalSeconds = 30, admobInterstitialPageCount = 0) }
        // Advancing the looper clock 31 s passes one 30 s interval, which gives exactly one show.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS)
        assertEquals(1, timed.get().events("adShowedFullScreenContent").size)
        closeAd()
        // After a pause, 120 s would cover four intervals, yet the count stays at 1.
        timed.pause()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS)
        assertEquals(1, timed.get().events("adShowedFullScreenContent").size)
    }

    @Test
    fun pageShowsARewardedAdAndGetsTheRewardAndItsCallback() {
        val activity = launch().get()
        activity.api.showRewarded("onReward")
        idle()
        closeAd()
        val reward = activity.events("rewardEarned").single()
        assertEquals("coins" to 10, reward.getString("type") to reward.getInt("amount"))
        // The script checks that window.onReward exists before calling it, and passes the amount
        // first and then the type.
        assertTrue(scripts(activity.webView).contains("window.onReward && window.onReward(10, \"coins\")"))
    }

    @Test
    fun pageReadsAdAndConsentStateAndInitializeAnswersAdResult() {
        val activity = launch().get()
        val api = activity.api
        assertTrue(api.isInitialized() && api.canRequestAds() && api.isBannerLoaded())
        assertTrue(api.isInterstitialLoaded() && api.isRewardedLoaded() && !api.isPrivacyOptionsRequired())
        assertEquals("ca-app-pub-3940256099942544/1033173712", api.getInterstitialId())
        assertEquals("NOT_REQUIRED", org.json.JSONObject(api.getConsentStatus()).getString("consentStatus"))
        // Calling initialize when the SDK is already initialized still answers with exactly one
        // adResult event.
        api.initialize()
        idle()
        val result = activity.events("adResult").single()
        assertTrue(result.getBoolean("initialized") && result.getBoolean("canRequestAds"))
    }

    @Test
    fun privacyOptionsButtonAndPageCallAnswerPrivacyOptionsResult() {
        val activity = launch { it.copy(umpDebugEnabled = true, umpDebugGeography = "EEA") }.get()
        // With the EEA debug geography, ads cannot be requested at start.
        assertFalse(activity.api.canRequestAds())
        // findText matches only views that are shown, so this also checks that the privacy button
        // is visible.
        val button = activity.window.decorView.findText(activity.getString(R.string.ads_privacy_options))!!
        button.performClick()
        idle()
        activity.api.showPrivacyOptions()
        idle()
        val results = activity.events("privacyOptionsResult")
        // One result from the button and one from the page call; in this setup both report the
        // failure and that privacy options are required.
        assertEquals(2, results.size)
        assertTrue(results.all { it.getString("error") == "privacy_options_failed" && it.getBoolean("privacyOptionsRequired") })
    }

    @Test
    fun debugConsentResetAnswersConsentResetResult() {
        val activity = launch { it.copy(umpDebugEnabled = true, umpDebugGeography = "OTHER") }.get()
        assertTrue(activity.api.canRequestAds())
        activity.api.resetConsent()
        idle()
        val result = activity.events("consentResetResult").single()
        assertTrue(result.getBoolean("success"))
        // A reset leaves consent UNKNOWN, stops ad requests and unloads the banner.
        assertEquals("UNKNOWN" to false, result.getString("consentStatus") to result.getBoolean("canRequestAds"))
        assertFalse(activity.api.isBannerLoaded())
    }
}
