/*
 * Runs a banner end to end against an AdBackendStub that serves two banner ads. The SDK parts the
 * roller needs are built as initialize builds them, the first manifest is fetched, and the banner
 * is shown in a Robolectric activity. The test then checks the impression count and the shown name
 * and icon size after each roll, and the store intent on a tap. It also checks that rolling stops
 * while the activity is stopped and goes on after resume. awaitValue runs background work and the
 * main looper without moving the clock, while advance moves the clock.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.stubs.AdBackendStub
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    /**
     * Each test gets its own stub. tearDown closes it and clears the tormera.backend property set
     * in the test, so neither leaks into later tests.
     */
    private val backend = AdBackendStub()

    @After
    fun tearDown() {
        System.clearProperty("tormera.backend")
        backend.close()
    }

    @Test
    fun bannerRotatesAdsOpensTheStoreOnATapAndPausesInTheBackground() {
        // Alpha is added first and has the higher cpi. The asserts below expect it on the first
        // roll and Beta on the second.
        backend.addAd(bannerAd("ad-alpha", "com.example.alpha", "Alpha", 7, 2.0))
        backend.addAd(bannerAd("ad-beta", "com.example.beta", "Beta", 9, 1.0))
        System.setProperty("tormera.backend", backend.baseUrl())
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = host.get()
        val roller = initialize(activity)

        val impressions = mutableListOf<String>()
        val banner = roller.rollBanner(activity, object : AdViewListener {
            override fun onShowImpression(impression: String) { impressions += impression }
            // A failed show throws the ShowError instead of recording it, so no impression arrives
            // and the waits below time out.
            override fun onShowFailed(error: ShowError) = throw error
        })
        // The banner is attached under the activity's content view before show, so the name and
        // icon lookups below search a live view hierarchy.
        activity.setContentView(FrameLayout(activity).apply { addView(banner) })
        banner.show(activity)
        awaitUntil { impressions.size == 1 }
        assertEquals("Alpha", name(banner))
        assertEquals(7, iconSize(banner))

        // The default roll interval is 20 s.
        advance(20_000)
        awaitUntil { impressions.size == 2 }
        assertEquals("Beta", name(banner))
        assertEquals(9, iconSize(banner))

        banner.performClick()
        // The tap must start an ACTION_VIEW intent whose id query parameter is the store_id of the
        // ad on screen, which is Beta after the second roll.
        val intent = awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.example.beta", intent.data!!.getQueryParameter("id"))

        // While the activity is stopped, 60 s is three roll intervals, yet the count must stay at
        // 2. After resume, one more interval brings a third impression, back to Alpha.
        host.pause().stop()
        advance(60_000)
        assertEquals(2, impressions.size)
        host.start().resume()
        advance(20_000)
        awaitUntil { impressions.size == 3 }
        assertEquals("Alpha", name(banner))
    }

    /** The part of TormeraAds.initialize that the banner roller needs, built the same way, and the first manifest fetch. */
    private fun initialize(activity: Activity): BannerAdRoller {
        val context = activity.applicationContext
        val logger = TaggedLogger("BannerTest")
        val connectivity = ServiceRegistry.providers.getNetworkMonitor(context)
        val repository = ServiceRegistry.providers.getRepository(context)
        val storage = ServiceRegistry.providers.getStorage(context)
        val configProvider = ServiceRegistry.providers.getConfigProvider(context)
        val httpClient = OkHttpNetworkClient(connectivity, logger, OkHttpClient.Builder().addInterceptor(NetworkCheckInterceptor(connectivity)).build())
        val fileSystem = AndroidFileSystem(context, logger)
        val imageCache = DiskImageCache(fileSystem, logger)
        val imageLoader = ImageLoader(httpClient, imageCache, logger)
        val cache = DiskAssetCache(fileSystem, logger)
        val appSheets = CacheableAppSheetDisplayController(connectivity, configProvider, context, logger, Dispatchers.IO, Dispatchers.Main)
        val cleaner = AdAssetCacheCleanerImpl(configProvider, cache, imageCache, repository.repository, repository.savedRewards, appSheets, logger)
        val appStateMonitor = AppStateMonitor(logger, Dispatchers.Main, ProcessLifecycleOwner.get())
        val breathMonitor = BreathMonitor(ServiceRegistry.breathIntervalMillis, ServiceRegistry.providers.getBatteryStateMonitor(context),
            connectivity, appStateMonitor, repository.config, logger)
        val trackingRules = CompositeAdTrackerFilter(listOf(AdjustUrlFilter(configProvider), AppsflyerUrlFilter(configProvider), UnknownHostUrlFilter()))
        val billingConfigCache = ServiceRegistry.providers.getBillingCache(context)
        val purchases = InAppPurchaseManager(context, breathMonitor, billingConfigCache, storage, repository.config, logger, Dispatchers.IO)
        val rewardsManager = RewardsManager(breathMonitor, repository.savedRewards, cleaner, appSheets, configProvider, logger, Dispatchers.IO)
        val roller = BannerAdRoller(
            breathMonitor, storage, repository, StoreLauncher(logger, emptyList(), appStateMonitor), configProvider, rewardsManager,
            trackingRules, imageLoader, ChecksBuilder(configProvider, breathMonitor),
            NonPurchaseAdPicker(AdPickerType.BANNER, storage, RootPathHolder(fileSystem.rootPath), repository, logger), logger, Dispatchers.Main
        )
        val manifest = ManifestService("TESTAPIKEY000016", ServiceRegistry.providers.getIdProviders(context), repository, httpClient, billingConfigCache, logger)
        // runBlocking holds the test thread until the first manifest fetch returns, so rollBanner
        // is called only after it.
        runBlocking {
            ManifestInteractor(context, manifest, repository, storage, ServiceRegistry.providers.getManifestStateStore(context), storage, cleaner, appSheets,
                RemoteAdAssetLoader(RemoteAssetLoader(httpClient, cache, logger), imageLoader, logger, Dispatchers.IO),
                RemoteAdDataLoader(purchases, logger, Dispatchers.IO), logger, Dispatchers.IO
            ).fetch(EventType.SYNCHRONOUS_INITIALISATION)
        }
        return roller
    }

    /**
     * Builds the stub's JSON for one VAST ad. The stub serves the video and the icon under names
     * made from the id, so each ad has its own URLs, and its reward_click tracker points back at
     * the stub.
     */
    private fun bannerAd(id: String, storeId: String, name: String, iconSize: Int, cpi: Double) = mapOf(
        "id" to id, "type" to "VAST", "content_type" to "video/mp4", "duration" to 3,
        "uri" to mapOf("high" to backend.file("$id.mp4", ByteArray(64))),
        "tracker" to mapOf("reward_click" to listOf(backend.url("/click/$id"))),
        "config" to mapOf("cpi" to cpi),
        "target_app_meta" to mapOf("store_id" to storeId, "store_name" to name, "icon" to backend.file("$id.png", png(iconSize))),
    )

    /** An icon of its own size, which tells the two apart (Robolectric's bitmaps keep the size of what they decode). */
    private fun png(size: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /**
     * Reads the name the banner shows now; the !! fails the test if the view is missing.
     */
    private fun name(banner: TormeraAdView) = banner.findViewById<TextView>(R.id.app_name_tv)!!.text.toString()

    /**
     * The cast fails when the icon view holds a drawable that is not a BitmapDrawable, so the
     * width check also checks that the loaded icon was set as a bitmap.
     */
    private fun iconSize(banner: TormeraAdView) =
        (banner.findViewById<ImageView>(R.id.app_icon_tv)!!.drawable as BitmapDrawable).bitmap.width

    /** Moves the app's clock on, as time passes on a device. */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets the SDK's background threads and the main looper run, without moving the clock, until the condition holds. */
    private fun awaitUntil(condition: () -> Boolean) = awaitValue { condition().takeIf { it } }

    /**
     * Tries up to 500 times with a 10 ms sleep between tries, about 5 s of real time, and returns
     * the first non-null value. awaitUntil maps false to null through takeIf, so it keeps waiting.
     */
    private fun <T> awaitValue(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
