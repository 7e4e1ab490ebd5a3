/*
 * Lazily builds and caches one process-wide instance of each SDK dependency in companion fields,
 * then wires them into an ad repository. Each getter returns the cached field if it is set;
 * otherwise it constructs the object, stores it and returns it, so only the first call's Context
 * is ever captured. getRepository obtains its storage, identity providers, monitors, settings
 * store and event tracker through these same getters, so the repositories share those single
 * instances with every other caller.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import androidx.room.Room
import io.tormera.sdk.DatabaseMigrations.MIGRATION_1_2
import io.tormera.sdk.DatabaseMigrations.MIGRATION_2_3
import io.tormera.sdk.DatabaseMigrations.MIGRATION_3_4
import io.tormera.sdk.DatabaseMigrations.MIGRATION_4_5
import io.tormera.sdk.DatabaseMigrations.MIGRATION_5_6
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Service container that manages all SDK dependencies
 */
internal class ServiceRegistry {
    companion object providers {
        val settings = TormeraSettings()

        /**
         * Captured once, when the companion is first initialised, on the elapsed-realtime clock;
         * the analytics repository receives it as the SDK start time.
         */
        val startTimeMs = SystemClock.elapsedRealtime()

        // The breath monitor's interval. Its subscribers (the synchronizers and the ad, banner and
        // reward screens) react to a return to the foreground or a network change while the user
        // looks on, so one second is the plainest wait they all bear.
        const val breathIntervalMillis: Long = 1000L

        @JvmField
        internal val gson = GsonHolder().gson

        internal var pendingActions = ConcurrentLinkedQueue<CallbackRegistry.Registration>()

        internal var manifestStateStore: ManifestStateStore? = null

        internal var repository: AdRepository? = null

        private var storage: Storage? = null
        internal var configProvider: MetaCacheSettings? = null
        private var idProviders: IdProviders? = null
        private var networkMonitor: NetworkMonitor? = null

        /**
         * Lint's static-field-leak check is silenced because the instances cached below are stored
         * statically while holding the Context passed to their getters.
         */
        @SuppressLint("StaticFieldLeak")
        private var billingCache: BillingConfigCache? = null

        @SuppressLint("StaticFieldLeak")
        private var batteryStateMonitor: BatteryMonitor? = null

        /**
         * The first caller's context is kept in the monitor, and later calls return the cached
         * instance and ignore their argument.
         */
        fun getBatteryStateMonitor(context: Context): BatteryMonitor {
            val instance = batteryStateMonitor ?: BatteryMonitor(TaggedLogger(ClassNames.simpleName(BatteryMonitor::class.java))).apply {
                this.mainDispatcher = Dispatchers.Main
                this.context = context
                this.batteryLevelReceiver = BatteryMonitor.BatteryLevelReceiver(this)
            }
            batteryStateMonitor = instance
            return instance
        }
        /**
         * getStorage runs even when the tracker is already cached, so the shared storage exists
         * before any tracker is built over it.
         */
        fun getBillingCache(context: Context): BillingConfigCache {
            val storage = getStorage(context)
            val instance = billingCache ?: BillingConfigCache(storage, TaggedLogger(ClassNames.simpleName(BillingConfigCache::class.java)), Dispatchers.IO)
            billingCache = instance
            return instance
        }
        fun getConfigProvider(context: Context): MetaCacheSettings {
            val store = getManifestStateStore(context)
            val instance = configProvider ?: MetaCacheSettings(store.metaState)
            configProvider = instance
            return instance
        }
        fun getIdProviders(context: Context): IdProviders {
            val instance = idProviders ?: IdProviders().apply {
                val s = getStorage(context)
                cookie = CookieIdProvider(s)
                session = SessionIdHolder()
                advertising = AdvertisingIdProvider(context)
                android = AndroidIdProvider(context)
                appSetIdProvider = AppSetIdProvider(context)
                val info = AdjustIdProvider(context, s, TaggedLogger(ClassNames.simpleName(AdjustIdProvider::class.java)), Dispatchers.IO).apply {
                    // The Adjust id is fetched only when none is cached and Adjust is present; the
                    // fetch runs in a new scope on the provider's IO dispatcher, so the container
                    // is returned before the id arrives.
                    if (cachedId == null && isAdjustPresent()) {
                        CoroutineScope(ioDispatcher).launch {
                            fetchAdjustId()
                        }
                    }
                }
                adjustIdProvider = info
                appsFlyerIdProvider = AppsFlyerIdProvider(context, s, TaggedLogger(ClassNames.simpleName(AppsFlyerIdProvider::class.java)), Dispatchers.Main)
            }
            idProviders = instance
            return instance
        }
        /** Get a Storage object using the provided context */
        fun getStorage(context: Context): Storage {
            // Every component built from this storage reads and writes the same private
            // SharedPreferences file named Tormera.
            val instance = storage ?: PreferencesStorage(context.getSharedPreferences("Tormera", Context.MODE_PRIVATE),
                TaggedLogger(ClassNames.simpleName(PreferencesStorage::class.java)))
            storage = instance
            return instance
        }
        /** Get a ManifestStateStore object using the provided context */
        fun getManifestStateStore(context: Context): ManifestStateStore {
            val storage = getStorage(context)
            val instance = manifestStateStore ?: ManifestStateStore(storage)
            manifestStateStore = instance
            return instance
        }
        /** Get a NetworkMonitor object using the provided context */
        fun getNetworkMonitor(context: Context): NetworkMonitor {
            val instance = networkMonitor ?: NetworkMonitor(TaggedLogger(ClassNames.simpleName(NetworkMonitor::class.java)), Dispatchers.IO).apply {
                // Registers the network callback; the starting state is taken from the active network.
                startMonitoring(context)
                "init - state = $state".log()
            }
            networkMonitor = instance
            return instance
        }
        /** Get an instance of the ad repository */
        fun getRepository(context: Context): AdRepository {
            return repository ?: run {
                // The database named tormera is built only when no repository is cached; the
                // migrations chain schema 1 through 6, so a version 3 install runs 3 to 4, 4 to 5,
                // then 5 to 6.
                val db = Room.databaseBuilder(context, TormeraDatabase::class.java, "tormera")
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                    ).build()
                val storage = getStorage(context)
                val deviceIds = getIdProviders(context)
                val connectivityInfo = getNetworkMonitor(context)
                val batteryMonitor = getBatteryStateMonitor(context)
                val manifestStates = getManifestStateStore(context)
                val billingConfigStore = getBillingCache(context)

                // One enricher is shared by the analytics and ad event repositories and combines
                // the manifest state store's meta and token states with device, network and battery
                // data.
                val payloadEnricher = PayloadEnricher(deviceIds, connectivityInfo, batteryMonitor, manifestStates.metaState, manifestStates.tokenState, billingConfigStore)
                val configProvider = getConfigProvider(context)
                val payloadFieldFilterer = PayloadFieldFiltersBuilder(configProvider)
                val service = AdRepositoryImpl(TaggedLogger(ClassNames.simpleName(AdRepositoryImpl::class.java)))
                service.advertising = AdvertisingRepositoryImpl(db.advertisingDao(), TaggedLogger(ClassNames.simpleName(AdvertisingRepository::class.java)), Dispatchers.IO)
                service.analytics = AnalyticEventRepositoryImpl(startTimeMs, context, db.analyticEventDao(), deviceIds, payloadFieldFilterer, payloadEnricher, storage,
                    TaggedLogger(ClassNames.simpleName(AnalyticEventRepository::class.java)), Dispatchers.IO)
                // Ad events pass a composite filter built from meta cache rules, tracker URL rules
                // and a trackable URL check, the first two reading the same config provider.
                service.event = AdEventRepositoryImpl(context, db.advertisingEventDao(), deviceIds, payloadEnricher, CompositeAdTrackerFilter(listOf(
                    AdjustUrlFilter(configProvider), AppsflyerUrlFilter(configProvider), UnknownHostUrlFilter())),
                    TaggedLogger(ClassNames.simpleName(AdEventRepository::class.java)), Dispatchers.IO)
                service.reward = RewardRepositoryImpl(db.rewardDao(), TaggedLogger(ClassNames.simpleName(RewardDataSource::class.java)), Dispatchers.IO)
                // The repository is cached only after all four sub-repositories are set.
                repository = service
                service
            }
        }
    }

}
