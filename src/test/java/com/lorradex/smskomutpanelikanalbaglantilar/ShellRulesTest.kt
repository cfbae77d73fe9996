/*
 * Tests the shell's rules directly, without a running activity. ConsentFlow runs against a fake
 * Backend whose stored callbacks the tests fire by hand, so an operation finishes at a chosen
 * moment. Every ConsentSnapshot the flow publishes is appended to `changes`, and tests check its
 * latest entry. Other tests cover ad unit choice, TrustedOrigins matching, HtmlScriptInjector
 * placement and PendingAdLoads replacement.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the shell's jobs rest on: consent flow, ad unit ids, trusted origins, script insertion, pending loads. */
@RunWith(RobolectricTestRunner::class)
class ShellRulesTest {
    /**
     * The statuses are vars, so a test can set what the flow will read before firing a stored
     * callback. `updates` and `resets` count calls, and each request keeps only its latest
     * callback.
     */
    private class Backend : ConsentBackend {
        override var canRequestAds = false
        override var consentStatus = "UNKNOWN"
        override var privacyOptionsStatus = "UNKNOWN"
        var updates = 0
        var resets = 0
        var update: Pair<() -> Unit, (String) -> Unit>? = null
        var form: ((String?) -> Unit)? = null
        var privacy: ((String?) -> Unit)? = null
        override fun reset() { resets++ }
        override fun update(success: () -> Unit, failure: (String) -> Unit) { updates++; update = success to failure }
        override fun requiredForm(done: (String?) -> Unit) { form = done }
        override fun privacyForm(done: (String?) -> Unit) { privacy = done }
    }

    private val backend = Backend()
    private val changes = mutableListOf<ConsentSnapshot>()
    private val flow = ConsentFlow(backend) { changes += it }

    @Test
    fun busyFlowRunsOneOperationAndRefusesResetAndPrivacyOptions() {
        flow.start()
        // A second start while the first is pending does not call `update` again.
        flow.start()
        assertEquals(1, backend.updates)
        assertTrue(flow.snapshot.inProgress && changes.single().inProgress)
        var answer: String? = null
        flow.privacyOptions { answer = it }
        // While busy, privacy options answer at once with an error code, and reset returns false
        // without touching the backend.
        assertEquals("consent_in_progress", answer)
        assertFalse(flow.reset())
        assertEquals(0, backend.resets)
    }

    @Test
    fun failedUpdateAndFormErrorSettleWithTheirCodes() {
        flow.start()
        // Firing the failure callback settles the snapshot with default fields plus the given
        // code.
        backend.update!!.second("consent_update_failed")
        assertEquals(ConsentSnapshot(error = "consent_update_failed"), changes.last())
        flow.start()
        backend.consentStatus = "REQUIRED"
        backend.privacyOptionsStatus = "REQUIRED"
        // Success with REQUIRED statuses leads to the required form; its error code ends the
        // operation with those statuses.
        backend.update!!.first()
        backend.form!!("consent_form_failed")
        assertEquals(ConsentSnapshot(false, "REQUIRED", "REQUIRED", false, "consent_form_failed"), changes.last())
    }

    @Test
    fun withdrawalInPrivacyOptionsIsPublishedBeforeTheAnswer() {
        backend.canRequestAds = true
        flow.start()
        backend.update!!.first()
        backend.form!!(null)
        assertTrue(changes.last().canRequestAds)
        var seen: ConsentSnapshot? = null
        // The callback captures `changes.last()`, so it sees what was published before the answer
        // arrived. The withdrawal (canRequestAds false) must already be there.
        flow.privacyOptions { seen = changes.last() }
        backend.canRequestAds = false
        backend.privacy!!(null)
        assertEquals(ConsentSnapshot(canRequestAds = false), seen)
        // Once nothing is in progress, reset is accepted and reaches the backend.
        assertTrue(flow.reset())
        assertEquals(1, backend.resets)
    }

    @Test
    fun testAdsSendEveryRequestToTheFormatsTestUnit() {
        val config = WebViewActivity.DisplayConfig.read(RuntimeEnvironment.getApplication()).copy(admobUseTestAds = true)
        // With test ads on, each format maps to its fixed test unit whatever id is passed, even a
        // blank one. With test ads off, the given id is used after trimming.
        assertEquals("ca-app-pub-3940256099942544/6300978111", adUnitIdForRequest(config, "banner", "ca-app-pub-1/2"))
        assertEquals("ca-app-pub-3940256099942544/1033173712", adUnitIdForRequest(config, "interstitial", ""))
        assertEquals("ca-app-pub-3940256099942544/5224354917", adUnitIdForRequest(config, "rewarded", "x"))
        assertEquals("ca-app-pub-1/2", adUnitIdForRequest(config.copy(admobUseTestAds = false), "banner", " ca-app-pub-1/2 "))
    }

    @Test
    fun trustedOriginsMatchSchemeHostSubdomainsAndPort() {
        // The local origin accepts only https on that exact host, with no subdomains.
        val local = TrustedOrigins.local()
        assertTrue(local.matches("https://appassets.androidplatform.net/assets/www/index.html"))
        assertFalse(local.matches("http://appassets.androidplatform.net/"))
        assertFalse(local.matches("https://x.appassets.androidplatform.net/"))
        val site = TrustedOrigins.forUrl("https://www.example.com/app")
        assertEquals(setOf("https://example.com", "https://*.example.com"), site.documentStartRules())
        assertTrue(site.matches("https://shop.EXAMPLE.com./a") && site.matches("https://example.com:443"))
        assertFalse(site.matches("https://example.com.evil.org/") || site.matches("http://example.com/") || site.matches("https://example.com:8443/"))
        val lan = TrustedOrigins.forUrl("http://192.168.1.5:8080/")
        // For this address host, both the given http port and https on its default port match. A
        // host with an extra leading label does not.
        assertTrue(lan.matches("http://192.168.1.5:8080/x") && lan.matches("https://192.168.1.5/"))
        assertFalse(lan.matches("http://1.192.168.1.5:8080/"))
        // A file URL yields no trusted origins.
        assertTrue(TrustedOrigins.forUrl("file:///sdcard/a.html").isEmpty())
    }

    @Test
    fun scriptGoesRightAfterTheHeadTagElseAfterTheByteOrderMarkElseFirst() {
        // The injector reads a stream and returns one; this helper turns both sides into strings.
        fun inject(html: String) = HtmlScriptInjector.inject(html.byteInputStream(), "<s/>").reader().readText()
        // The script goes after the whole `<head ...>` tag, attributes included. `<header>` is not
        // a head tag, so the script goes first, and a byte order mark stays ahead of it.
        assertEquals("<html><head lang=\"tr\"><s/><title>t</title>", inject("<html><head lang=\"tr\"><title>t</title>"))
        assertEquals("<s/><header>h</header>", inject("<header>h</header>"))
        assertEquals("\uFEFF<s/><p>", inject("\uFEFF<p>"))
    }

    @Test
    fun aNewerPendingLoadReplacesTheOlderOfItsFormat() {
        val loads = PendingAdLoads()
        val ran = mutableListOf<String>()
        // `put` returns true only when it replaces a pending load of the same format. `drain`
        // hands back the remaining loads, here the newer banner and the rewarded one, and leaves
        // none pending.
        assertFalse(loads.put("banner") { ran += "old" })
        assertTrue(loads.put("banner") { ran += "new" })
        loads.put("rewarded") { ran += "rewarded" }
        loads.drain().forEach { it() }
        assertEquals(listOf("new", "rewarded"), ran)
        assertFalse(loads.contains("banner"))
    }
}
