/*
 * Tests InAppPurchaseManager under Robolectric against one PreferencesStorage and a BreathMonitor
 * whose callbacks the tests call by hand with a foreground, Wi-Fi state. With no Play Store
 * present, a purchase fails with purchase_details_missing and a product query leaves the product
 * marked unfetched. With a FakeStore set as the billing client, each state callback connects once,
 * and the billing country is fetched only when the cache is stale and is kept in storage. A
 * failing setup is retried three times in virtual time. The dispatcher passed to manager decides
 * whether the work runs at once or only when a test scheduler advances.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val logger = TaggedLogger("BillingTest")
    private val storage = PreferencesStorage(context.getSharedPreferences("billing", 0), logger)
    /**
     * A dynamic proxy for AnalyticEventRepository whose every method returns null, so calls made
     * to it are not recorded anywhere.
     */
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticEventRepository::class.java)) { _, _, _ -> null } as AnalyticEventRepository

    /**
     * The interval is 1000 ms, but the tests do not wait for it; they call monitor.callbacks
     * directly.
     */
    private val monitor = BreathMonitor(
        1_000, BatteryMonitor(logger), NetworkMonitor(logger, Dispatchers.IO).apply { startMonitoring(context) },
        AppStateMonitor(logger, Dispatchers.Main, ProcessLifecycleOwner.get()), analytics, logger
    )
    /**
     * The state the callbacks receive: the app source, a Wi-Fi connection and the app in the
     * foreground.
     */
    private val foregroundWithNetwork = BreathState(
        StateSource.APP, NetworkMonitor.ConnectionState(NetworkType.WIFI),
        AppStateMonitor.AppState(AppStateMonitor.AppState.StateType.FOREGROUND, AppStateMonitor.AppState.StateReason.OTHER)
    )

    /**
     * The default cache shares storage and dispatcher with the manager. A test passes its own
     * cache when it needs to inspect that cache afterwards.
     */
    private fun manager(io: CoroutineDispatcher, cache: BillingConfigCache = BillingConfigCache(storage, logger, io)) =
        InAppPurchaseManager(context, monitor, cache, storage, analytics, logger, io)

    @Test
    fun withNoStoreAPurchaseEndsUnpaidWithPurchaseFailed() = runBlocking {
        val events = mutableListOf<AnalyticEventMeta>()
        val product = InAppProduct("gems", "Gems", "$0.99", null, 990_000, "USD", null, InAppPurchaseType.CONSUMABLE)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Robolectric's activity has no Play Store to answer, so the purchase is expected to
        // report initiated and then failed, with the reason checked below.
        val result = manager(Dispatchers.IO).makeInAppPurchase(product, { events += it }, activity)

        assertEquals(MonetizationResult.Error("Purchase details missing"), result)
        assertEquals(listOf("purchase_initiated", "purchase_failed"), events.map { it.name })
        assertEquals("purchase_details_missing", events.last().payload["reason"])
    }

    @Test
    fun aProductWhoseQueryFailsTransientlyStaysUnfetched() = runBlocking {
        // The query is expected to fail without a FakeStore. The result is empty, and gems is kept
        // in storage as a product still to fetch.
        val products = manager(Dispatchers.IO).loadProducts(listOf(ProductQuery("gems", InAppPurchaseType.CONSUMABLE)))

        assertEquals(emptyList<ProductQuery>(), products)
        assertEquals(setOf("gems"), storage.getPurchaseStorage().nonFetchedPurchaseProducts[InAppPurchaseType.CONSUMABLE])
    }

    @Test
    fun onEachConnectionTheBillingCountryIsFetchedOnlyWhenStaleAndKept() = runBlocking {
        // Unconfined runs the launched work on the calling thread until its first suspension, so
        // the counters can be read right after the callbacks return.
        val cache = BillingConfigCache(storage, logger, Dispatchers.Unconfined)
        val store = FakeStore(BillingResponseCode.OK)
        // Setting billingClient on the manager's connection makes FakeStore answer every connect
        // and config request.
        manager(Dispatchers.Unconfined, cache).billingConnection.billingClient = store

        repeat(2) { monitor.callbacks.values.forEach { it(foregroundWithNetwork) } }
        assertEquals(2, store.connects)
        // Two connections but only one config fetch, because the second callback comes while the
        // first fetch is still fresh.
        assertEquals(1, store.configFetches)
        // A new cache over the same storage reads DE, so the country is persisted in storage and
        // not only held in memory.
        assertEquals("DE", BillingConfigCache(storage, logger, Dispatchers.Unconfined).getBillingConfig()?.countryCode)

        // Moving lastFetchTime back 20 minutes by reflection makes the cached config stale, so the
        // next connection fetches again.
        BillingConfigCache::class.java.getDeclaredField("lastFetchTime").apply { isAccessible = true }
            .setLong(cache, System.currentTimeMillis() - 20 * 60_000)
        monitor.callbacks.values.forEach { it(foregroundWithNetwork) }
        assertEquals(2, store.configFetches)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun aFailedConnectionIsRetriedThreeTimesWithBackoff() {
        // StandardTestDispatcher runs nothing until its scheduler is advanced, and delays pass in
        // virtual time, so the backoff costs no real time.
        val io = StandardTestDispatcher()
        val store = FakeStore(BillingResponseCode.SERVICE_UNAVAILABLE)
        manager(io).billingConnection.billingClient = store

        monitor.callbacks.values.forEach { it(foregroundWithNetwork) }
        io.scheduler.advanceUntilIdle()

        // Four connects are the first attempt plus three retries, and 14 000 ms of virtual time is
        // the sum of the waits between them.
        assertEquals(4, store.connects)
        assertEquals(14_000L, io.scheduler.currentTime)
    }

    /** Stands in for the Play Store in the tests that need one to answer: counts the calls made to it. */
    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    private class FakeStore(private val setupCode: Int) : BillingClient() {
        /**
         * Counts startConnection calls; each call answers synchronously with setupCode.
         */
        var connects = 0
        var configFetches = 0

        override fun startConnection(listener: BillingClientStateListener) {
            connects++
            listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(setupCode).build())
        }

        /**
         * Builds a BillingConfig through its non-public String constructor from JSON with country
         * code DE, and answers OK on the calling thread.
         */
        override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) {
            configFetches++
            val config = BillingConfig::class.java.getDeclaredConstructor(String::class.java)
                .apply { isAccessible = true }.newInstance("""{"countryCode":"DE"}""")
            listener.onBillingConfigResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), config)
        }

        /**
         * Every other member throws NotImplementedError, so a test fails if the code under test
         * calls anything beyond startConnection and getBillingConfigAsync.
         */
        override fun getConnectionState() = TODO()
        override fun isFeatureSupported(feature: String) = TODO()
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = TODO()
        override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = TODO()
        override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = TODO()
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = TODO()
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = TODO()
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = TODO()
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = TODO()
        override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = TODO()
        override fun endConnection() = TODO()
        override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = TODO()
        override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = TODO()
        override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = TODO()
        override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = TODO()
        override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) = TODO()
        override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = TODO()
        override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = TODO()
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = TODO()
        override fun isReady() = TODO()
    }
}
