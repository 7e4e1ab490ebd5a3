/*
 * The example host app: what an app does with the SDK, run under Robolectric against the stand-in ad backend
 * (stubs/). It serves three ads (a VAST video, an HTML page, a banner-able ad with its app's icon), points the SDK
 * at the stand-in, calls each public call of TormeraAds in turn, lets the activities the SDK starts run as Android
 * would, prints every callback and result and what the stand-in recorded, and saves a screenshot of each screen
 * under target/example/. Its name keeps it out of `mvn test`; the README names the command that runs it.
 */
package io.tormera.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.SurfaceView
import androidx.core.view.allViews
import android.widget.FrameLayout
import io.tormera.sdk.AdViewListener
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.ClaimRewardsListener
import io.tormera.sdk.InitError
import io.tormera.sdk.InitializationListener
import io.tormera.sdk.PlaybackEvent
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowListener
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.TormeraPurchasedProduct
import io.tormera.sdk.TormeraReward
import io.tormera.stubs.AdBackendStub
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHost {
    private val shots = File("target/example").apply { mkdirs() }
    private var done = false

    @Test
    fun run() = AdBackendStub().use { backend ->
        // The inputs: the three ads the stand-in serves, and their files.
        val icon = png(Color.rgb(0x2e, 0x7d, 0x32))
        // Robolectric's native graphics look up their Java classes when first used; done here on the main
        // thread, the SDK's image decoding on its IO threads finds them loaded.
        BitmapFactory.decodeFile(File.createTempFile("icon", ".png").apply { writeBytes(icon); deleteOnExit() }.path)
        backend.file("icon.png", icon)
        // Analytics go out in batches of 5 events (the backend's tracker config), so that a short run shows them.
        backend.config("tracker", mapOf("limit" to 5, "timeout" to 30))
        backend.addAd(ad(backend, "video-ad", "VAST", "video/mp4", backend.file("video-ad.mp4", ByteArray(4096)), 0.9))
        backend.addAd(ad(backend, "html-ad", "MRAID", "text/html",
            backend.file("html-ad.html", "<html><body style='background:#1565c0;color:#fff'><h1>An HTML ad</h1></body></html>".toByteArray())))
        backend.addAd(ad(backend, "second-video-ad", "VAST", "video/mp4", backend.file("second-video-ad.mp4", ByteArray(4096)), 0.7))
        // The stand-in's base URL takes the place of the backend hosts; the media player learns each file's length.
        System.setProperty("tormera.backend", backend.baseUrl())
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 0) }

        val host = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = host.get()
        // A device has an Android id; Robolectric's starts without one.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "5e1d3c9a7b2f4e60")
        val root = FrameLayout(activity).also { activity.setContentView(it) }

        step("initialize with a malformed key") { TormeraAds.initialize(activity, "not a key", initListener()) }
        step("initialize") { TormeraAds.initialize(activity, "EXAMPLEAPIKEY016", initListener()) }
        step("registerNetworkObserver") {
            TormeraAds.registerNetworkObserver(activity) { println("  NetworkObserver.onNetworkChange(connected = $it)") }
            done = true
        }
        step("showInterstitial") {
            TormeraAds.showInterstitial(activity, showListener())
            done = true
        }
        runStartedActivity(activity, "interstitial")
        // The device loses its network: a rewarded ad shown now keeps an offline reward for the claim screen.
        network(activity, connected = false)
        step("showRewarded (offline)") {
            TormeraAds.showRewarded(activity, showListener())
            done = true
        }
        runStartedActivity(activity, "rewarded")
        network(activity, connected = true)
        step("createBanner") {
            val banner = TormeraAds.createBanner(activity, bannerListener())
            println("  -> $banner")
            banner?.let { root.addView(it); it.show(activity) }
            done = banner == null
        }
        if (!done) runFor(3_000)
        screenshot(activity, "banner")
        step("presentOfflineRewardsScreen") { TormeraAds.presentOfflineRewardsScreen(activity, claimListener()) }
        runStartedActivity(activity, "offline-rewards")
        step("checkOfflineRewards") {
            println("  -> ${TormeraAds.checkOfflineRewards()}")
            done = true
        }
        step("getSettings") {
            val settings = TormeraAds.getSettings()
            println("  -> doNotSell = ${settings.privacy.doNotSell}, hasUserConsent = ${settings.privacy.hasUserConsent}, " +
                "userIdentifier = ${settings.sdk.userIdentifier}")
            done = true
        }
        step("cleanup") {
            TormeraAds.cleanup()
            done = true
        }
        host.pause().stop().destroy()

        println("\n== What the stand-in recorded")
        for (hit in backend.hits()) {
            println("  $hit")
        }
        println("\nScreenshots: ${shots.listFiles()!!.sorted().joinToString { it.path }}")
    }

    private fun ad(backend: AdBackendStub, id: String, type: String, contentType: String, uri: String, cpi: Double = 0.5): Map<String, Any> = mapOf(
        "id" to id, "type" to type, "content_type" to contentType, "duration" to 3, "campaign_id" to "campaign-$id",
        "uri" to mapOf("high" to uri, "med" to uri, "low" to uri),
        "tracker" to mapOf(
            "impression" to listOf(backend.url("/trackers/$id/impression?model={device_model}&os={os_version}")),
            "video_start" to listOf(backend.url("/trackers/$id/start")),
            "video_end" to listOf(backend.url("/trackers/$id/end")),
        ),
        // Each ad promotes an app: the call to action installs it (its store listing, name and icon).
        "target_app_meta" to mapOf("store_id" to "com.example.$id", "store_name" to "Example $id", "icon" to backend.url("/assets/icon.png")),
        "config" to mapOf("cpi" to cpi, "config" to mapOf("skip_enabled" to true, "skip_countdown" to 1, "skip_delay" to 1)),
        "auction" to mapOf("bid_cpi" to 0.5, "bid_cpm" to 1, "platform" to "android"),
    )

    /** Calls the SDK, then lets the app run (main looper and the SDK's own threads) until a callback came. */
    private fun step(name: String, call: () -> Unit) {
        println("\n== $name")
        done = false
        call()
        for (i in 0 until 300) {
            if (done) break
            runFor(100)
        }
        if (!done) println("  (no callback within 30 s)")
    }

    private fun runFor(millis: Long) {
        for (i in 0 until millis / 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Starts the activity the SDK asked for, lets it run, saves its screen and closes it as the user would. */
    private fun runStartedActivity(host: Activity, name: String) {
        var intent = shadowOf(host).nextStartedActivity
        for (i in 0 until 50) {
            if (intent != null) break
            runFor(100)
            intent = shadowOf(host).nextStartedActivity
        }
        if (intent == null) return println("  (no activity started)")
        println("  started ${intent.component?.className}")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller: ActivityController<Activity> = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true)
        done = false
        runFor(500)
        // As Android does once a SurfaceView is laid out, its surface is created (the video ad plays on it).
        controller.get().window.decorView.allViews.filterIsInstance<SurfaceView>().forEach { view ->
            shadowOf(view).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(view.holder) }
        }
        runFor(5_000)
        screenshot(controller.get(), name)
        controller.get().onBackPressed()
        runFor(2_000)
        if (!controller.get().isFinishing) controller.get().finish()
        controller.pause().stop().destroy()
        runFor(1_000)
    }

    /** Tells the SDK's network callback what Android would on losing or getting back a Wi-Fi network. */
    private fun network(activity: Activity, connected: Boolean) {
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(1)
        shadowOf(manager).networkCallbacks.forEach { if (connected) it.onCapabilitiesChanged(network, wifi) else it.onLost(network) }
        println("\n== the device ${if (connected) "is online again" else "goes offline"}")
        // The SDK hands network changes on at its next breath, a second later.
        Thread.sleep(1_500)
        runFor(500)
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(shots, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot target/example/$name.png")
    }

    private fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun initListener() = object : InitializationListener {
        override fun onInitialized() = callback("InitializationListener.onInitialized()")
        override fun onInitFailed(error: InitError) = callback("InitializationListener.onInitFailed(${error.type}: ${error.message})")
    }

    private fun showListener() = object : ShowListener {
        override fun onShowImpression(impressionId: String) = println("  ShowListener.onShowImpression($impressionId)")
        override fun onShowPlaybackEvent(event: PlaybackEvent) = println("  ShowListener.onShowPlaybackEvent($event)")
        override fun onUserEarnedReward(reward: TormeraReward) = println("  ShowListener.onUserEarnedReward(${reward.id})")
        override fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) =
            println("  ShowListener.onUserPurchasedProducts($products)")
        override fun onShowCompleted() = callback("ShowListener.onShowCompleted()")
        override fun onShowFailed(error: ShowError) = callback("ShowListener.onShowFailed(${error.type}: ${error.message})")
    }

    private fun bannerListener() = object : AdViewListener {
        override fun onShowImpression(impressionId: String) = callback("AdViewListener.onShowImpression($impressionId)")
        override fun onShowFailed(error: ShowError) = callback("AdViewListener.onShowFailed(${error.type}: ${error.message})")
    }

    private fun claimListener() = object : ClaimRewardsListener {
        override fun onRewardScreenShown() = callback("ClaimRewardsListener.onRewardScreenShown()")
        override fun onRewardScreenClosed() = println("  ClaimRewardsListener.onRewardScreenClosed()")
        override fun onRewardScreenFailed(error: ClaimRewardError) =
            callback("ClaimRewardsListener.onRewardScreenFailed(${error.type}: ${error.message})")
        override fun onUserClaimedRewards(rewards: List<TormeraReward>) = println("  ClaimRewardsListener.onUserClaimedRewards($rewards)")
        override fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) =
            println("  ClaimRewardsListener.onUserPurchasedProducts($products)")
    }

    private fun callback(text: String) {
        println("  $text")
        done = true
    }
}
