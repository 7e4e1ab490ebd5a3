/*
 * Drives full-screen ads end to end under Robolectric. Each test stores an ad and its creative in
 * the real repository and file system, then asks a FullscreenAdLauncher built on those same
 * services to show it. It then starts the AdActivity that the host activity was asked to open and
 * steps the main looper until the expected screen appears. The helpers build on each other:
 * storeAd comes before show, show before playToEndScreen, and tap, close or installAndComeBack
 * come last, because each one waits for state that the previous one produces. Assertions read back
 * the listener's callbacks in order and the ad events stored under the ad's id, and
 * runWhatIsPosted drains the main looper after every test.
 */
package io.tormera.sdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import androidx.core.view.allViews
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.open.ads.AdActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class FullscreenAdTest {
    private val context = RuntimeEnvironment.getApplication()
    private val logger = TaggedLogger("FullscreenAdTest")
    /**
     * A lifecycle owner fixed at RESUMED, so AppStateMonitor sees the app in the foreground for
     * the whole test; nothing in this class moves it.
     */
    private val lifecycleOwner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }
    /**
     * Monitoring starts at construction, before any of the services below that are handed this
     * monitor are built.
     */
    private val network = NetworkMonitor(logger, Dispatchers.IO).apply { startMonitoring(context) }
    private val repository = ServiceRegistry.getRepository(context)
    private val settings = ServiceRegistry.getConfigProvider(context)
    private val storage = ServiceRegistry.getStorage(context)
    private val fileSystem = AndroidFileSystem(context, logger)

    // Joined as TormeraAds.initialize joins the graph, on this test's context.
    private val controller: FullscreenAdLauncher = run {
        // monitor, appSheets and cacheCleaner are each built once and passed to every consumer
        // below. The launcher, RewardsManager and InAppPurchaseManager therefore share one
        // BreathMonitor instance.
        val appStateMonitor = AppStateMonitor(logger, Dispatchers.Main, lifecycleOwner)
        val monitor = BreathMonitor(ServiceRegistry.breathIntervalMillis, ServiceRegistry.getBatteryStateMonitor(context), network, appStateMonitor, repository.config, logger)
        val appSheets = CacheableAppSheetDisplayController(network, settings, context, logger, Dispatchers.IO, Dispatchers.Main)
        val imageCache = DiskImageCache(fileSystem, logger)
        // The cleaner gets its own DiskAssetCache but shares imageCache with the ImageLoader
        // handed to the launcher.
        val cacheCleaner = AdAssetCacheCleanerImpl(settings, DiskAssetCache(fileSystem, logger), imageCache, repository.repository, repository.savedRewards, appSheets, logger)
        FullscreenAdLauncher(
            monitor, repository, storage, RewardsManager(monitor, repository.savedRewards, cacheCleaner, appSheets, settings, logger, Dispatchers.IO),
            ChecksBuilder(settings, monitor), FullscreenAdPicker(AdPickerType.FULLSCREEN, storage, RootPathHolder(fileSystem.rootPath), repository, logger),
            appSheets, settings, cacheCleaner, ImageLoader(OkHttpNetworkClient(network, logger, OkHttpClient()), imageCache, logger),
            StoreLauncher(logger, emptyList(), appStateMonitor),
            InAppPurchaseManager(context, monitor, ServiceRegistry.getBillingCache(context), storage, repository.config, logger, Dispatchers.IO),
            CompositeAdTrackerFilter(listOf(UnknownHostUrlFilter())), logger,
        )
    }

    /**
     * Records each callback as one string, in arrival order, and failures with their error type,
     * so a test can compare the whole sequence, e.g. ["impression", "reward", "completed"] for a
     * rewarded ad watched to the end.
     */
    private class Listener : ShowListener {
        val heard = mutableListOf<String>()
        override fun onUserEarnedReward(reward: TormeraReward) { heard += "reward" }
        override fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) { heard += "purchase" }
        override fun onShowImpression(impression: String) { heard += "impression" }
        override fun onShowCompleted() { heard += "completed" }
        override fun onShowFailed(error: ShowError) { heard += "failed ${error.type}" }
    }

    /** Stores an ad with the highest cpi so far, its creative file and one tracker URL per event. */
    private fun storeAd(type: Advertising.AdType, file: String, content: String): Advertising {
        // nanoTime gives every stored ad its own id and directory, so several ads stored in one
        // test do not overwrite each other's files.
        val id = "ad" + System.nanoTime()
        File(fileSystem.rootPath, "$id/$file").apply { parentFile!!.mkdirs() }.writeText(content)
        // Every tracker URL embeds the ad id and the event name, so each event of each ad has a
        // distinct URL.
        val urls = { event: String -> listOf("http://127.0.0.1:9/$id/$event") }
        // The first AdvertisingConfig value is the current time in ms, so each later call stores a
        // larger value than any ad stored before it.
        val ad = Advertising(
            id, type, "", 2, AdvertisingSource("", "", ""),
            AdvertisingTracker(urls("impression"), urls("click"), emptyList(), urls("skip"), emptyList(), urls("start"), urls("q1"), urls("mid"), urls("q3"), urls("end")),
            AdvertisingConfig(System.currentTimeMillis().toDouble(), null, null, false), AdvertisingAuction(0.0, 0, ""),
            TargetApp("com.example.game", "Example Game", null), null, null, false, Advertising.Asset.PathAsset("$id/$file"),
        )
        // The asset path is relative to rootPath and matches the file written above.
        runBlocking { repository.repository.insertItems(listOf(ad)) }
        // Robolectric's MediaPlayer does not decode files. Registering MediaInfo for this path
        // gives the video a 2000 ms duration with no preparation delay, so playback can advance
        // and reach its end.
        if (type == Advertising.AdType.VAST) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${fileSystem.rootPath}/$id/$file"), ShadowMediaPlayer.MediaInfo(2000, 0))
        }
        return ad
    }

    /** Shows the ad and, as Android would, starts the activity the SDK asked for. */
    private fun show(type: AdKind, listener: Listener): ActivityController<AdActivity> {
        // A plain activity, set up to resumed, serves as the host passed to show.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // runBlocking waits for show to return. Robolectric records the AdActivity intent on the
        // host instead of launching it.
        runBlocking { controller.show(host, type, listener) }
        // nextStartedActivity takes the recorded intent off the host's queue; the ad activity is
        // built from it, set up and given window focus.
        return Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup().windowFocusChanged(true)
    }

    /**
     * Alternates 50 ms of real sleep, which lets work on IO threads advance, with 100 ms of
     * main-looper time. It gives up after 200 rounds, which is about 10 s of sleep and 20 s of
     * looper time.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        throw AssertionError("timed out")
    }


    /**
     * Returns the first view of type T in this view's hierarchy, the view itself included, or
     * null.
     */
    private inline fun <reified T> View.find(): T? = allViews.filterIsInstance<T>().firstOrNull()

    /** Plays the video: the system creates the surface, then time runs until the ad's end screen. */
    private fun playToEndScreen(activity: AdActivity): Set<Float> {
        // Robolectric never creates the SurfaceView's surface, so the test calls surfaceCreated on
        // every registered holder callback, which lets the player start.
        val surface = activity.window.decorView.find<SurfaceView>()!!
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        val positions = mutableSetOf<Float>()
        // Collects every progress value seen while waiting, so the caller can check intermediate
        // positions and not only the final one.
        idleUntil { positions += activity.viewModel.playbackProgress.value; activity.viewModel.screenState.value == AdScreen.ENDSCREEN }
        return positions
    }

    /** Taps the first clickable of the ad screen that matches, once it shows. */
    private fun tap(adActivity: ActivityController<AdActivity>, matches: (SemanticsConfiguration) -> Boolean) {
        // Searches afresh on each call, because the semantics tree changes between recompositions;
        // true asks for the merged tree.
        fun button() = adActivity.get().window.decorView.find<ViewRootForTest>()!!.semanticsOwner
            .getAllSemanticsNodes(true).firstOrNull { SemanticsActions.OnClick in it.config && matches(it.config) }
        idleUntil { button() != null }
        // Invokes the node's OnClick action directly, as a tap on that node would.
        button()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Taps the end screen's close button once it shows, then lets the finished activity go. */
    private fun close(adActivity: ActivityController<AdActivity>) {
        tap(adActivity) { it.getOrNull(SemanticsProperties.TestTag) == "endScreenCloseButton_AdActivity" }
        // The close tap finishes the activity; the controller then drives it through pause, stop
        // and destroy, which Robolectric does not do on its own.
        assertTrue(adActivity.get().isFinishing)
        adActivity.pause().stop().destroy()
    }

    /** Taps the end screen's install button, which opens the store listing; coming back from it closes the ad. */
    private fun installAndComeBack(adActivity: ActivityController<AdActivity>) {
        tap(adActivity) { it.getOrNull(SemanticsProperties.TestTag) == "endScreenInstallButton_AdActivity" }
        // Waits until the install tap has asked to start another activity, the store listing.
        idleUntil { shadowOf(adActivity.get()).peekNextStartedActivity() != null }
        // Pausing and then resuming stands for leaving to the store and coming back, which should
        // close the ad.
        adActivity.pause().resume()
        idleUntil { adActivity.get().isFinishing }
        adActivity.pause().stop().destroy()
    }

    // Compose's UI dispatcher outlives a test: what a test leaves posted on the main looper runs
    // before the looper is reset, or later tests never recompose.
    @After
    fun runWhatIsPosted() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads all stored ad events and keeps this ad's event types as a set, so duplicates and order
     * do not matter.
     */
    private fun eventTypes(ad: Advertising) = runBlocking { repository.event.fetchItems() }.filter { it.adId == ad.id }.map { it.eventType }.toSet()

    @Test
    fun anInterstitialPlaysToItsEndScreenAndReportsImpressionCompletionAndItsTrackers() {
        // An empty file is enough, because the MediaInfo registered in storeAd supplies the 2000
        // ms duration.
        val ad = storeAd(Advertising.AdType.VAST, "video.mp4", "")
        val listener = Listener()
        val adActivity = show(AdKind.INTERSTITIAL, listener)

        val positions = playToEndScreen(adActivity.get())
        installAndComeBack(adActivity)

        // The view model followed the position through the 2000 ms video, not only its end
        assertTrue(positions.any { it > 0f && it < 2000f })
        assertEquals(listOf("impression", "completed"), listener.heard)
        // The events are not all stored when the activity closes, so the test waits for VIDEO_END
        // before checking the full set.
        idleUntil { AdEventType.VIDEO_END in eventTypes(ad) }
        assertTrue(eventTypes(ad).containsAll(listOf(AdEventType.IMPRESSION, AdEventType.VIDEO_START, AdEventType.VIDEO_1ST_QUARTILE,
            AdEventType.VIDEO_MIDPOINT, AdEventType.VIDEO_3RD_QUARTILE, AdEventType.VIDEO_END)))
    }

    @Test
    fun aRewardedAdWatchedToTheEndGrantsTheRewardAndASkippedOneDoesNot() {
        storeAd(Advertising.AdType.VAST, "video.mp4", "")
        val watched = Listener()
        val first = show(AdKind.REWARDED, watched)
        playToEndScreen(first.get())
        installAndComeBack(first)
        // "reward" sits between impression and completion only for an ad watched to the end.
        assertEquals(listOf("impression", "reward", "completed"), watched.heard)

        // A fresh ad, with a later time value than the first, is stored for the second show.
        storeAd(Advertising.AdType.VAST, "video.mp4", "")
        val skipped = Listener()
        val second = show(AdKind.REWARDED, skipped)
        // A back press before 30 s pauses it under the lose-reward dialog; its "close and lose reward" skips it
        second.get().viewModel.isExitDialogShown.value = true
        // The dialog's clickable backdrop covers the whole screen, so no tap beside its card reaches the ad
        val semantics = second.get().window.decorView.find<ViewRootForTest>()!!.semanticsOwner
        // Finds the dialog's title, the node whose text equals the lose_reward string.
        fun title() = semantics.getAllSemanticsNodes(true).firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == context.getString(R.string.lose_reward) }
        }
        idleUntil { title() != null }
        // Walks up from the title to the nearest ancestor with a click action. The assertion then
        // requires that node to be as large as the root, which means it covers the whole screen.
        var backdrop = title()!!
        while (SemanticsActions.OnClick !in backdrop.config) backdrop = backdrop.parent!!
        assertEquals(semantics.unmergedRootSemanticsNode.size, backdrop.size)
        val loseReward = context.getString(R.string.close_and_lose_reward)
        // Taps the dialog button labelled close_and_lose_reward; close then needs the end screen's
        // close button, so a skipped ad still ends on its end screen.
        tap(second) { config -> config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == loseReward } }
        close(second)
        // No "reward" here: the skipped ad reports its impression and completion but grants
        // nothing.
        assertEquals(listOf("impression", "completed"), skipped.heard)
    }

    @Test
    fun aTimerCancelledBeforeItsCoroutineRanFiresAfterItsRestart() {
        var fired = false
        // start, cancel and start run before the main looper runs anything, so the first launch's
        // coroutine is cancelled before it ever began.
        val timer = AdaptiveTimer(1000, Dispatchers.Main, Dispatchers.Main) { fired = true }
        timer.start()
        timer.cancel()
        timer.start()
        // 1100 ms covers the 1000 ms delay with a margin. fired must be true, so the restart was
        // not lost to the earlier cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(fired)
    }

    @Test
    fun anHtmlAdLoadsItsPageWithTheBridgeScriptAndAPageEventReachesTheViewModel() {
        // The page loads the bridge script by a relative name and links to a store details page.
        val page = """<html><script src="htmljsbridge.js"></script><a href="https://play.google.com/store/apps/details?id=com.example.game">Get</a></html>"""
        storeAd(Advertising.AdType.MRAID, "index.html", page)
        val adActivity = show(AdKind.INTERSTITIAL, Listener())
        // The HTML ad renders in a WebView; its client is read from the shadow so requests can be
        // driven by hand.
        val webView = adActivity.get().window.decorView.find<WebView>()!!
        val client = shadowOf(webView).webViewClient
        // Builds a minimal main-frame GET request, with a user gesture and no headers.
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }

        // The stored page reaches the WebView unchanged through loadDataWithBaseURL.
        assertEquals(page, shadowOf(webView).lastLoadDataWithBaseURL.data)
        // A request for htmljsbridge.js on another host is answered with the SDK's raw
        // htmljsbridge resource rather than fetched.
        val script = client.shouldInterceptRequest(webView, request("https://ads.example/htmljsbridge.js"))!!.data.reader().readText()
        assertEquals(context.resources.openRawResource(R.raw.htmljsbridge).reader().readText(), script)
        // The page can reach the SDK through an object registered under TormeraSDKBridge.
        assertTrue(shadowOf(webView).getJavascriptInterface("TormeraSDKBridge") is JsBridge)

        // The page's store link is the user's tap: the view model takes it and opens the store
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://play.google.com/store/apps/details?id=com.example.game")))
        // The link is opened as a market: URI carrying inline=true and the same package id.
        idleUntil { shadowOf(adActivity.get()).peekNextStartedActivity()?.data.toString() == "market://details?inline=true&id=com.example.game" }
    }
}
