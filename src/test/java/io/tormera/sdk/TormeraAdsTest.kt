/*
 * Exercises the public TormeraAds entry points under Robolectric against AdBackendStub, a local
 * HTTP server offering one ad with its video and icon files. Setup sets the tormera.backend system
 * property to the stub's base URL and builds a host activity; teardown calls cleanup, clears the
 * property and stops the server. Listeners append short strings to calls, and the await helpers
 * poll calls or other state while advancing the main looper, failing with the calls so far if time
 * runs out.
 */
package io.tormera.sdk

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import io.tormera.sdk.open.ads.AdActivity
import io.tormera.stubs.AdBackendStub
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TormeraAdsTest {
    /**
     * Each test gets its own server on a free port, since JUnit makes a new instance per test.
     */
    private val backend = AdBackendStub()
    private lateinit var activity: Activity
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        // The ad's video and icon URLs come from backend.file, so this same stub serves them.
        backend.addAd(mapOf("id" to "ad1", "type" to "VAST", "content_type" to "video/mp4", "duration" to 3,
            "uri" to mapOf("high" to backend.file("ad1.mp4", ByteArray(64))),
            "target_app_meta" to mapOf("store_id" to "com.example.game", "store_name" to "Game", "icon" to backend.file("i.png", ByteArray(8)))))
        System.setProperty("tormera.backend", backend.baseUrl())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        TormeraAds.cleanup()
        System.clearProperty("tormera.backend")
        backend.close()
    }

    /**
     * Reads first, then advances the main looper's clock by 50 ms and sleeps 10 ms, for up to 200
     * rounds; the time-out message lists the calls so far.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(200) {
            read()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        throw AssertionError("timed out: $calls")
    }

    /**
     * Returns the first recorded call with the prefix, so an earlier match wins over later ones.
     */
    private fun awaitCall(prefix: String): String = await { calls.firstOrNull { it.startsWith(prefix) } }

    private fun initialize(key: String = "TESTAPIKEY000016") = TormeraAds.initialize(activity, key, object : InitializationListener {
        override fun onInitialized() { calls += "initialized" }
        override fun onInitFailed(error: InitError) { calls += "initFailed ${error.type}" }
    })

    private fun showListener() = object : ShowListener {
        override fun onUserEarnedReward(reward: TormeraReward) {}
        override fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) {}
        override fun onShowImpression(impression: String) { calls += "impression" }
        override fun onShowCompleted() { calls += "completed" }
        override fun onShowFailed(error: ShowError) { calls += "showFailed ${error.type}" }
    }

    @Test
    fun initializeFetchesTheManifestAndFailsOnAMalformedKey() {
        initialize("short key")
        // The failed attempt must be reported before the second initialize starts.
        assertEquals("initFailed INVALID_API_KEY", awaitCall("init"))
        // Set before the successful initialize, so its manifest request carries the identifier as
        // client_user_id.
        TormeraAds.getSettings().sdk.userIdentifier = "user-7"
        initialize()
        assertEquals("initialized", awaitCall("initialized"))
        // single demands exactly one manifest request, so the attempt with the malformed key made
        // none.
        val manifest = backend.await(AdBackendStub.Kind.MANIFEST, 1, 5_000).single()
        assertEquals("TESTAPIKEY000016", manifest.headers["apiKey"])
        assertEquals("user-7", manifest.query["client_user_id"])
    }

    @Test
    fun eachPublicCallReachesItsCallback() {
        initialize()
        awaitCall("initialized")
        // The observer is called at least once after registering; awaitCall waits for that first
        // call.
        TormeraAds.registerNetworkObserver(activity) { calls += "network $it" }
        awaitCall("network")
        assertNotNull(TormeraAds.createBanner(activity, object : AdViewListener {
            override fun onShowImpression(impression: String) {}
            override fun onShowFailed(error: ShowError) { calls += "bannerFailed ${error.type}" }
        }))
        TormeraAds.checkOfflineRewards()
        TormeraAds.presentOfflineRewardsScreen(activity, object : ClaimRewardsListener {
            override fun onRewardScreenShown() { calls += "rewardScreen shown" }
            override fun onRewardScreenClosed() {}
            override fun onRewardScreenFailed(error: ClaimRewardError) { calls += "rewardScreen failed ${error.type}" }
            override fun onUserPurchasedProducts(purchasedProducts: List<TormeraPurchasedProduct>) {}
            override fun onUserClaimedRewards(unclaimedRewards: List<TormeraReward>) {}
        })
        // awaitCall returns the first rewardScreen call, so a failure reported after shown would
        // not be seen here.
        assertEquals("rewardScreen shown", awaitCall("rewardScreen"))
    }

    @Test
    fun showFailsWhenNotInitializedAndWhileAnAdIsShowing() {
        // Before initialize, a show fails with NOT_INITIALIZED.
        TormeraAds.showRewarded(activity, showListener())
        assertEquals("showFailed NOT_INITIALIZED", awaitCall("showFailed"))
        // Cleared so the next awaitCall can't match the earlier failure.
        calls.clear()
        initialize()
        awaitCall("initialized")
        TormeraAds.showInterstitial(activity, showListener())
        // The second show comes while the first is still in progress.
        TormeraAds.showRewarded(activity, showListener())
        assertEquals("showFailed ALREADY_SHOWING", awaitCall("showFailed"))
        // The first show goes on: once its ad is picked, AdActivity is asked for.
        assertEquals(AdActivity::class.java.name, await { shadowOf(activity).nextStartedActivity }.component?.className)
    }

    @Test
    fun initializeReportsTheInstallReferrer() {
        val storage = ServiceRegistry.getStorage(activity)
        // Resets the general entry before initialize, so the flag read below was set during this
        // run.
        storage.state = GeneralStorageData()
        initialize()
        awaitCall("initialized")
        // With no Play Store here the referrer service answers FEATURE_NOT_SUPPORTED, which the tracker stores as tracked.
        assertTrue(await { storage.state.isInstallReferrerTracked.takeIf { it } })
    }

    @Test
    fun cleanupLetsInitializeRunAgain() {
        val processLifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Counted before initialize, to compare with after cleanup.
        val observers = processLifecycle.observerCount
        initialize()
        awaitCall("initialized")
        // The observer may be added after onInitialized fires, hence the wait.
        await { (processLifecycle.observerCount > observers).takeIf { it } }
        TormeraAds.cleanup()
        // Cleanup stops the app state monitor that the breath monitor added to the process lifecycle.
        await { (processLifecycle.observerCount == observers).takeIf { it } }
        calls.clear()
        TormeraAds.showInterstitial(activity, showListener())
        // After cleanup, shows fail just as before the first initialize.
        assertEquals("showFailed NOT_INITIALIZED", awaitCall("showFailed"))
        initialize()
        awaitCall("initialized")
        // The second initialize fetches the manifest again, so at least two manifest requests are
        // recorded.
        assertTrue(backend.await(AdBackendStub.Kind.MANIFEST, 2, 5_000).size >= 2)
    }
}
