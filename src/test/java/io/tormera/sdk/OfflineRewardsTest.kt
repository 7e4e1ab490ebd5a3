/*
 * Drives the offline reward screen end to end under Robolectric. The setup step wires a
 * RewardsManager and an OfflineRewardPresenter by hand, over the registry's repository, a network
 * monitor reporting Wi-Fi and a lifecycle owner held at RESUMED. Each test then stores rewards if
 * it needs them, asks the presenter for the screen, and builds the ClaimRewardActivity whose
 * intent the host received. The shared listener appends each callback to events, and the
 * presenter's completion appends "end", so one list shows the whole callback order. The main
 * looper is idled inside until and after each test, so work posted there runs before state is
 * read.
 */
package io.tormera.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class OfflineRewardsTest {
    /**
     * The rule holds no content of its own; it finds nodes in whichever compose activity is
     * running, here the ClaimRewardActivity built by present.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    private val logger = TaggedLogger("OfflineRewardsTest")
    /**
     * Filled by both the listener and the completion passed in present, so a test compares
     * callbacks and the end marker in the order they fired; JUnit makes a new instance for each
     * test, so the list starts empty.
     */
    private val events = mutableListOf<String>()
    /**
     * Each callback records a short string; the claim entry keeps only reward ids, e.g. "claimed
     * [r1]", so assertions need not compare whole reward objects.
     */
    private val listener = object : ClaimRewardsListener {
        override fun onRewardScreenShown() { events += "shown" }
        override fun onRewardScreenClosed() { events += "closed" }
        override fun onRewardScreenFailed(error: ClaimRewardError) { events += "failed ${error.type}" }
        override fun onUserPurchasedProducts(purchasedProducts: List<TormeraPurchasedProduct>) { events += "purchased $purchasedProducts" }
        override fun onUserClaimedRewards(unclaimedRewards: List<TormeraReward>) { events += "claimed ${unclaimedRewards.map { it.id }}" }
    }
    private lateinit var rewardsManager: RewardsManager
    private lateinit var presenter: OfflineRewardPresenter

    // The graph as initialize builds it, on a device with Wi-Fi and the app in the foreground.
    @Before
    fun build() {
        // Cleared before getRepository is called below, so this test's graph is built on the
        // repository the registry gives now, not one kept from an earlier test.
        ServiceRegistry.repository = null
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Marks the active network as Wi-Fi before the NetworkMonitor starts, so the monitor
        // begins from a connected state.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val network = NetworkMonitor(logger, Dispatchers.IO).apply { startMonitoring(context) }
        // A lifecycle owner fixed at RESUMED stands for the app being in the foreground for the
        // AppStateMonitor.
        val foreground = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val appStateMonitor = AppStateMonitor(logger, Dispatchers.Main, foreground)
        val repository = ServiceRegistry.getRepository(context)
        val settings = ServiceRegistry.getConfigProvider(context)
        val monitor = BreathMonitor(ServiceRegistry.breathIntervalMillis, ServiceRegistry.getBatteryStateMonitor(context), network, appStateMonitor, repository.config, logger)
        val appSheets = CacheableAppSheetDisplayController(network, settings, context, logger, Dispatchers.IO, Dispatchers.Main)
        val files = AndroidFileSystem(context, logger)
        val images = DiskImageCache(files, logger)
        // The manager, its asset cache cleaner and the presenter share repository.savedRewards,
        // appSheets and settings, so rewards stored through the registry's repository are seen by
        // all of them.
        rewardsManager = RewardsManager(
            monitor, repository.savedRewards,
            AdAssetCacheCleanerImpl(settings, DiskAssetCache(files, logger), images, repository.repository, repository.savedRewards, appSheets, logger),
            appSheets, settings, logger, Dispatchers.IO
        )
        presenter = OfflineRewardPresenter(
            monitor, repository, rewardsManager, appSheets, settings,
            ImageLoader(OkHttpNetworkClient(network, logger, OkHttpClient()), images, logger),
            CompositeAdTrackerFilter(listOf(UnknownHostUrlFilter())),
            StoreLauncher(logger, emptyList(), appStateMonitor),
            InAppPurchaseManager(context, monitor, ServiceRegistry.getBillingCache(context), ServiceRegistry.getStorage(context), repository.config, logger, Dispatchers.IO),
            logger
        )
    }

    // What the screens leave posted on the main looper runs before the looper is reset (see FullscreenAdTest).
    @After
    fun runWhatIsPosted() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun withTwoStoredRewardsClaimingByInstallOpensTheStoreAndMarksTheFirstClaimed() {
        // Two unclaimed rewards are inserted straight into storage, and updateRewards is awaited
        // so the manager holds both before the screen is asked for.
        runBlocking {
            ServiceRegistry.getRepository(context).savedRewards.run {
                insertReward(reward("r1", "com.example.one"))
                insertReward(reward("r2", "com.example.two"))
            }
            rewardsManager.updateRewards()
        }
        // Only "shown" so far: nothing is claimed, closed or ended while the screen stays open.
        val screen = present()
        assertEquals(listOf("shown"), events)

        // Clicking claim makes the screen start the store; until idles the main looper until that
        // intent shows up on the screen's shadow.
        compose.onNodeWithTag("claimRewardsButtonUA_ClaimRewardScreen").performClick()
        val store = until { shadowOf(screen.get()).nextStartedActivity }
        // The store intent names the first reward's package, com.example.one.
        assertEquals("market://details?inline=true&id=com.example.one", store.dataString)
        // Once the claim is stored the screen moves on to the reward left.
        until { (screen.get().viewModel.state.value as? DialogState.Item.ProductMessage)?.productName?.takeIf { it == "com.example.two" } }
        // The manager's check now puts r1 in the first list and r2 in the second.
        assertEquals(TormeraRewards(listOf("r1"), listOf("r2")), rewardsManager.checkAvailableOfflineRewards())

        // Android destroys the screen when the user leaves it: the claim is reported, then the close.
        screen.pause().stop().destroy()
        // The claim lists only r1, the reward claimed on the screen, and the completion's end
        // comes after closed.
        assertEquals(listOf("shown", "claimed [r1]", "closed", "end"), events)
    }

    @Test
    fun theScreenWithNoPendingRewardFailsWithNoUnclaimedRewards() {
        // Nothing is stored in this test, so the screen opens with no reward to claim.
        val screen = present()
        // Idling lets the screen act on the empty list; it finishes itself with no user input.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        // With nothing pending the order is shown, an empty claim, the failure, then end; no
        // closed is reported in this case.
        assertEquals(listOf("shown", "claimed []", "failed NO_UNCLAIMED_REWARDS", "end"), events)
    }

    // The host's part: its activity asks for the screen, and the activity the SDK starts is launched.
    private fun present() = Robolectric.buildActivity(Activity::class.java).setup().get().let { host ->
        runBlocking { presenter.presentOfflineReward(host, listener) { events += "end" } }
        Robolectric.buildActivity(ClaimRewardActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper before each read so
     * posted work runs; the first non-null read is returned, otherwise the test fails with timed
     * out.
     */
    private fun <T> until(read: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Builds a REWARDED reward whose ad targets packageName, the package the store intent later
     * names; the id also feeds the ad id and click URL, so the two rewards differ.
     */
    private fun reward(id: String, packageName: String) = Reward(
        id, AdKind.REWARDED, false, 1L, Advertising(
            "ad-$id", Advertising.AdType.VAST, "video/mp4", 30, AdvertisingSource("h", "m", "l"),
            AdvertisingTracker(listOf(), listOf("https://click.example/$id"), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf()),
            AdvertisingConfig(1.5, AdvertisingConfig.Skip(5, 3), null, false), AdvertisingAuction(2.0, 3, "p"),
            TargetApp(packageName, "App $id", null), null, "c", false, Advertising.Asset.PathAsset("/ads/$id")
        ), null, false, false
    )
}
