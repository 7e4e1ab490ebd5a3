/*
 * Exercises the SDK's networking against a local AdBackendStub and Robolectric's connectivity
 * shadows. Tests point the SDK at the stub by setting the tormera.backend system property, which
 * clearBackend removes after each test. The NetworkMonitor and OkHttpNetworkClient are built for
 * each test instance and shared by the manifest, tracker and analytics paths. Each test wires real
 * repositories from ServiceRegistry to one consumer, triggers it, then checks what the stub
 * received and what the repository holds afterwards. Every wait has a bound, so a stalled path
 * fails instead of hanging.
 */
package io.tormera.sdk

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.gson.JsonParser
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.stubs.AdBackendStub
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy
import javax.imageio.ImageIO
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkSyncTest {
    private val context = RuntimeEnvironment.getApplication()
    private val logger = TaggedLogger("NetworkSyncTest")
    // Built as ServiceRegistry builds it, on this test's ConnectivityManager.
    private val network = NetworkMonitor(logger, Dispatchers.IO).apply { startMonitoring(context) }
    /**
     * Every request passes through NetworkCheckInterceptor, built on the same monitor the client
     * receives.
     */
    private val http = OkHttpNetworkClient(network, logger, OkHttpClient.Builder().addInterceptor(NetworkCheckInterceptor(network)).build())

    private val lifecycleOwner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    /**
     * Builds a fresh BreathMonitor on each call, over a new AppStateMonitor tied to
     * lifecycleOwner, so lifecycle events sent to lifecycleOwner reach it.
     */
    private fun breathMonitor() = BreathMonitor(
        ServiceRegistry.breathIntervalMillis, ServiceRegistry.getBatteryStateMonitor(context), network,
        AppStateMonitor(logger, Dispatchers.Main, lifecycleOwner), ServiceRegistry.getRepository(context).config, logger
    )

    /**
     * Returns the first non-null result, trying up to 100 times 100 ms apart (about 10 s plus read
     * time), and fails otherwise. A read signals "not yet" by returning null, often through
     * takeIf.
     */
    private suspend fun <T> poll(read: suspend () -> T?): T {
        repeat(100) { read()?.let { return it }; delay(100) }
        throw AssertionError("timed out")
    }

    @After
    fun clearBackend() {
        // Removes the backend override so it does not outlast this test's stub.
        System.clearProperty("tormera.backend")
    }

    @Test
    fun theManifestRequestCarriesTheParametersManifestServiceBuildsItsAnswerIsStoredAndAnAdItLaterDropsIsCleaned() = runBlocking<Unit> {
        AdBackendStub().use { stub ->
            System.setProperty("tormera.backend", stub.baseUrl())
            // stub.file serves these bytes and returns the address used below as the ad's uri.
            val creative = stub.file("ad-manifest.mp4", ByteArray(4096))
            // The manifest the stub will serve carries token-9 and one ad: one impression tracker,
            // cpi 2.5 and a target app with a PNG icon.
            stub.token("token-9").addAd(mapOf(
                "id" to "ad-manifest", "type" to "VAST", "uri" to mapOf("high" to creative),
                "tracker" to mapOf("impression" to listOf(stub.url("/impression"))), "config" to mapOf("cpi" to 2.5),
                "target_app_meta" to mapOf("store_id" to "com.example.game", "store_name" to "Game", "icon" to stub.file("game.png", png()))
            ))
            val repository = ServiceRegistry.getRepository(context)
            val storage = ServiceRegistry.getStorage(context)
            val service = ManifestService("0123456789abcdef", ServiceRegistry.getIdProviders(context), repository, http, ServiceRegistry.getBillingCache(context), logger)
            val files = AndroidFileSystem(context, logger)
            val assets = DiskAssetCache(files, logger)
            val images = DiskImageCache(files, logger)
            // A dynamic proxy implements AppSheetDisplayController with no behaviour: methods
            // returning a primitive int give 0, and every other method returns null.
            val appSheets = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppSheetDisplayController::class.java)) { _, method, _ ->
                if (method.returnType == Int::class.javaPrimitiveType) 0 else null
            } as AppSheetDisplayController
            // Returns its queries unchanged, so products need no billing lookup.
            val products = object : InAppProductLoader {
                override suspend fun loadProducts(events: List<ProductQuery>): List<ProductQuery> = events
            }
            val interactor = ManifestInteractor(
                context, service, repository, storage, ServiceRegistry.getManifestStateStore(context), storage,
                AdAssetCacheCleanerImpl(ServiceRegistry.getConfigProvider(context), assets, images, repository.repository, repository.savedRewards, appSheets, logger),
                appSheets,
                RemoteAdAssetLoader(RemoteAssetLoader(http, assets, logger), ImageLoader(http, images, logger), logger, Dispatchers.IO),
                RemoteAdDataLoader(products, logger, Dispatchers.IO), logger, Dispatchers.IO
            )
            // The assertions below read results right after fetch returns, without polling.
            interactor.fetch(EventType.ASYNCHRONOUS_INITIALISATION)

            val request = stub.hits(AdBackendStub.Kind.MANIFEST).single()
            assertEquals("0123456789abcdef", request.headers["apiKey"])
            // The query must carry exactly the keys createParameters builds, no more and no fewer.
            assertEquals(service.createParameters(context).keys, request.query.keys)
            assertEquals(context.packageName, request.query["bundle_id"])
            assertEquals(ServiceRegistry.getIdProviders(context).cookie.id, request.query["cookie_id"])
            // The parsed answer, token included, is stored in storage.manifest.
            assertEquals("token-9", storage.manifest!!.manifest.token)
            val ad = repository.repository.loadItems().single { it.id == "ad-manifest" }
            assertEquals(listOf(stub.url("/impression")), ad.tracker.impression)
            assertEquals(2.5, ad.config.cpi, 0.0)
            val creativeFile = File(files.rootPath, (ad.asset as Advertising.Asset.PathAsset).assetPath)
            // The icon lives under rootPath, named by its URL with every "/" replaced by "_".
            val icon = File(files.rootPath, ad.targetApp!!.iconUrl!!.replace("/", "_"))
            assertTrue(creativeFile.exists() && icon.exists())

            // The next manifest no longer lists the ad: it is kept as outdated, and its creative and icon are removed.
            AdBackendStub().use { next ->
                System.setProperty("tormera.backend", next.baseUrl())
                interactor.fetch(EventType.ASYNCHRONOUS_INITIALISATION)
            }
            // The ad's row remains, marked outdated, while its files are removed.
            assertTrue(repository.repository.loadItems().single { it.id == "ad-manifest" }.isOutdated)
            assertFalse(creativeFile.exists() || icon.exists())
        }
    }

    /**
     * Encodes a valid 4x4 RGB PNG in memory, so the icon download stores a real image.
     */
    private fun png(): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @Test
    fun aNetworkChangeReachesARegisteredObserver() {
        val seen = LinkedBlockingQueue<NetworkMonitor.ConnectionState>()
        // The observer may run off the test thread; the blocking queue hands states over, and poll
        // waits up to 5 s for each one.
        network.register { seen.add(it) }
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        // Capabilities with Wi-Fi as the only transport.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }

        // Calls every callback registered with the shadow ConnectivityManager, as the system would
        // on a change; startMonitoring registered the monitor's callback at construction.
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(manager.activeNetwork!!, wifi) }
        assertEquals(NetworkType.WIFI, seen.poll(5, SECONDS)?.connectionType)
        connectivity.networkCallbacks.forEach { it.onLost(manager.activeNetwork!!) }
        // After onLost, the next state reported is disconnected.
        assertFalse(seen.poll(5, SECONDS)!!.isConnected)
    }

    @Test
    fun theBreathMonitorPassesForegroundWithNetworkToASynchronizerAndBackgroundToNone() = runBlocking<Unit> {
        val synced = LinkedBlockingQueue<List<AnalyticEvent>>()
        // The sink records every batch and throws on the first one, so the test also shows that a
        // failed sync does not block later ones.
        val synchronizer = AnalyticEventSynchronizer(breathMonitor(), ServiceRegistry.getRepository(context).config, listOf(object : AnalyticEventSink {
            override suspend fun onEventsInserted(events: List<AnalyticEvent>) {
                synced.add(events)
                // The first synchronization fails
                if (synced.size == 1) throw ReasonedException.MessageException("send failed")
            }
        }), logger, Dispatchers.IO)
        synchronizer.start()
        // Runs whatever start posted to the main looper before lifecycle events are sent.
        shadowOf(Looper.getMainLooper()).idle()

        lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // While in the background, nothing is synced for three breath intervals.
        assertNull(synced.poll(3 * ServiceRegistry.breathIntervalMillis, MILLISECONDS))
        lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Returning to the foreground brings a sync within 5 s, and this first batch throws.
        assertNotNull(synced.poll(5, SECONDS))
        // and does not keep the next return to the foreground from synchronizing
        lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertNotNull(synced.poll(5, SECONDS))
        synchronizer.stop()
    }

    @Test
    fun aStoredAdEventFiresItsTrackerUrlWithThePlaceholdersFilledAndIsThenMarkedSent() = runBlocking<Unit> {
        AdBackendStub().use { stub ->
            Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-7")
            val repository = ServiceRegistry.getRepository(context)
            val tracker = UnknownAdTracker(ServiceRegistry.getIdProviders(context), http, repository, UnknownHostUrlFilter(), logger, Dispatchers.IO)
            val synchronizer = AdEventSynchronizer(breathMonitor(), repository.event, AdTrackerGroup(listOf(tracker), logger, Dispatchers.IO), logger, Dispatchers.IO)
            synchronizer.start()

            // The braced placeholders must be filled before the request is sent: device model, OS
            // release, click id and android id.
            val url = stub.url("/impression?model={device_model}&os={os_version}&click={click_id}&device={android_id}")
            // "object-7" is the value expected as the click id in the tracker hit.
            repository.event.showAdWithSource(AdEventType.IMPRESSION, AdKind.INTERSTITIAL, advertising("ad-tracked", url), "object-7", null, null)

            // Waits up to 10 s for exactly one tracker hit.
            val hit = stub.await(AdBackendStub.Kind.TRACKER, 1, 10_000).single()
            assertEquals(mapOf("model" to Build.MODEL, "os" to Build.VERSION.RELEASE, "click" to "object-7", "device" to "android-7"), hit.query)
            // After the hit, polls until fetchItems no longer returns an event for this ad.
            poll { repository.event.fetchItems().none { it.adId == "ad-tracked" }.takeIf { it } }
            synchronizer.release()
        }
    }

    @Test
    fun analyticsEventsArePostedInOneBatchAndThenClaimed() = runBlocking<Unit> {
        AdBackendStub().use { stub ->
            System.setProperty("tormera.backend", stub.baseUrl())
            val repository = ServiceRegistry.getRepository(context)
            // Stores three analytics events through repository.config, then polls until all three
            // can be read back.
            repeat(3) { repository.config.show(AnalyticEventMeta("batch_event_$it")) }
            val stored = poll { repository.config.fetchEvents().filter { it.name.startsWith("batch_event_") }.takeIf { it.size == 3 } }

            // Calls the tracker directly with the three stored events, without a synchronizer.
            MediumPriorityTormeraAnalyticsTracker("0123456789abcdef", repository, http, { TrackerConfig(30, 3) }, logger, Dispatchers.IO)
                .onEventsInserted(stored)

            val post = stub.await(AdBackendStub.Kind.ANALYTICS, 1, 10_000).single()
            // The batch is posted to /api/v1/analytics/ under the stub's base URL, with the API
            // key in a header.
            assertEquals("/api/v1/analytics/", post.url.removePrefix(stub.baseUrl()))
            assertEquals("0123456789abcdef", post.headers["apiKey"])
            // The body is a JSON array in which each object's event_type is one event's name.
            val sent = JsonParser.parseString(post.body).asJsonArray.map { it.asJsonObject["event_type"].asString }
            assertEquals(setOf("batch_event_0", "batch_event_1", "batch_event_2"), sent.toSet())
            // After the post, fetchEvents no longer returns the sent events.
            assertEquals(emptyList<AnalyticEvent>(), repository.config.fetchEvents().filter { it.name.startsWith("batch_event_") })
        }
    }

    /**
     * Builds an ad with one impression URL, all other tracker lists empty and no asset, which is
     * all the tracker test needs.
     */
    private fun advertising(id: String, impression: String) = Advertising(
        id, Advertising.AdType.VAST, "video/mp4", 30, AdvertisingSource("", "", ""),
        AdvertisingTracker(listOf(impression), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf()),
        AdvertisingConfig(1.0, null, null, false), AdvertisingAuction(1.0, 1, "android"),
        TargetApp("com.example.game", "Game", null), null, null, false, Advertising.Asset.EmptyAsset
    )
}
