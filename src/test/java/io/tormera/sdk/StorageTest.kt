/*
 * Tests the database behind the registry's repository under Robolectric. One test writes a version
 * 1 database by hand with raw SQL, then checks that opening it through getRepository keeps its
 * rows in the current shape; the other writes rewards, ads and both kinds of event through the
 * repository and reads them back. Each test first clears ServiceRegistry.repository so the
 * registry builds its repository for that test. Analytic and ad events may not be readable at
 * once, so they are read through a polling helper.
 */
package io.tormera.sdk

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun newDatabase() {
        ServiceRegistry.repository = null
    }

    @Test
    fun version1DatabaseOpensAtVersion6WithItsRows() = runBlocking {
        // The version 1 schema: the entities' columns less those the migrations add.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("tormera").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE StorableAdvertising (id TEXT NOT NULL, type TEXT NOT NULL, contentType TEXT NOT NULL, duration INTEGER NOT NULL, campaignId TEXT, isOutdated INTEGER NOT NULL, high TEXT, med TEXT, low TEXT, impression TEXT, rewardClick TEXT, rewardImpression TEXT, skip TEXT, adReward TEXT, videoStart TEXT, video1stQuartile TEXT, videoMidpoint TEXT, video3rdQuartile TEXT, videoEnd TEXT, cpi REAL, audioMuted INTEGER, countdown INTEGER, delay INTEGER, playback INTEGER, dismiss INTEGER, bidCpi REAL, bidCpm INTEGER, platform TEXT, storeId TEXT, iconUrl TEXT, storeName TEXT, isMissing INTEGER, contentPath TEXT, assetPath TEXT, PRIMARY KEY(id))")
            it.execSQL("CREATE TABLE StorableAdvertisingEvent (id TEXT NOT NULL, adId TEXT NOT NULL, timestamp INTEGER NOT NULL, eventType TEXT NOT NULL, tracker TEXT NOT NULL, payload TEXT NOT NULL, sessionId TEXT NOT NULL, cookieId TEXT NOT NULL, PRIMARY KEY(id))")
            it.execSQL("CREATE TABLE StorableAnalyticEvent (id TEXT NOT NULL, name TEXT NOT NULL, timestamp INTEGER NOT NULL, sessionId TEXT NOT NULL, cookieId TEXT NOT NULL, payload TEXT NOT NULL, PRIMARY KEY(id))")
            it.execSQL("CREATE TABLE StorableReward (id TEXT NOT NULL, claimed INTEGER NOT NULL, timestamp INTEGER NOT NULL, advertising TEXT NOT NULL, PRIMARY KEY(id))")
            // The reward's advertising column holds the ad as JSON from the registry's Gson.
            it.execSQL("INSERT INTO StorableReward VALUES ('r1', 0, 5, ?)", arrayOf(ServiceRegistry.gson.toJson(ad("a1"))))
            // Columns left out stay NULL; there is no in-app purchase column at version 1, which
            // the null inAppPurchase checked below depends on.
            it.execSQL("INSERT INTO StorableAdvertising (id, type, contentType, duration, isOutdated, high, med, low, impression, rewardClick, rewardImpression, skip, adReward, videoStart, video1stQuartile, videoMidpoint, video3rdQuartile, videoEnd, cpi, audioMuted, bidCpi, bidCpm, platform, isMissing, assetPath) VALUES ('a1', 'VAST', 'video/mp4', 30, 0, 'h', 'm', 'l', '[\"https://t.example/i\"]', '[]', '[]', '[]', '[]', '[]', '[]', '[]', '[]', '[]', 1.5, 0, 2.0, 3, 'p', 0, '/ads/a1')")
            // e1 uses the old tracker host and e2 another host, so the migration's filtering shows
            // in which ids are left.
            it.execSQL("INSERT INTO StorableAdvertisingEvent VALUES ('e1', 'a1', 1, 'impression', 'https://api.prod.sdk.example/api/v1/trackers/1', '{}', 's', 'c')")
            it.execSQL("INSERT INTO StorableAdvertisingEvent VALUES ('e2', 'a1', 2, 'impression', 'https://t.example/i', '{}', 's', 'c')")
            it.execSQL("INSERT INTO StorableAnalyticEvent VALUES ('n1', 'initialize_attempt', 3, 's', 'c', '{}')")
            // Setting the version to 1 makes the repository migrate the file when it opens it.
            it.version = 1
        }
        val repository = ServiceRegistry.getRepository(context)

        val reward = repository.savedRewards.getAllRewards().single()
        assertEquals(listOf("r1", "REWARDED", "a1"), listOf(reward.id, reward.adType.name, reward.advertising.id))
        // Flags the migrations add get these values on the old reward: install opportunity
        // tracked, install click not tracked, no click source.
        assertEquals(listOf(true, false, null), listOf(reward.wasInstallOpportunityTracked, reward.wasInstallClickTracked, reward.clickSource))
        val ad = repository.repository.fetchCompletedItems().single()
        assertEquals(listOf("a1", "/ads/a1", null), listOf(ad.id, ad.assetPath, ad.inAppPurchase))
        // 3 to 4 drops the events of the old tracker host.
        assertEquals(listOf("e2"), repository.event.fetchItems().map { it.id })
        // The old analytic event comes back with MEDIUM priority.
        assertEquals(listOf(Priority.MEDIUM), repository.config.fetchEvents().map { it.priority })
    }

    @Test
    fun rewardsAdsAndEventsRoundTripThroughTheRepository() = runBlocking {
        val repository = ServiceRegistry.getRepository(context)
        // Three ads: one with a loaded purchase and a path asset, one with a purchase not yet
        // loaded and no asset, and one marked outdated.
        val loaded = ad("a2").copy(inAppPurchase = InAppPurchase.Loaded("p", InAppPurchaseType.CONSUMABLE, "icon", "Gems", "1 €", "d", 1_000_000L, "EUR", "o"))
        val pending = ad("a3", Advertising.Asset.EmptyAsset).copy(inAppPurchase = InAppPurchase.NotLoaded("q", InAppPurchaseType.AUTO_RENEWABLE, null))
        repository.repository.insertItems(listOf(loaded, pending, ad("a4").copy(isOutdated = true)))
        // Only the ad whose purchase is not loaded is pending; the outdated ad shows in neither
        // list.
        assertEquals(listOf(pending), repository.repository.fetchPendingItems())
        // Both sides get pending's asset before comparing, so the check covers every field but how
        // the asset comes back.
        assertEquals(listOf(loaded.copy(asset = pending.asset)), repository.repository.fetchCompletedItems().map { it.copy(asset = pending.asset) })

        val reward = Reward("r2", AdKind.BANNER, false, 7, loaded, CreativeType.OVERLAY, false, true)
        repository.savedRewards.insertReward(reward)
        // r3 is stored claimed, so getRewards(false) below returns only r2.
        repository.savedRewards.insertReward(reward.copy(id = "r3", claimed = true))
        // Both sides get the pending ad, so this compares every reward field except its ad.
        assertEquals(listOf(reward.copy(advertising = pending)), repository.savedRewards.getRewards(false).map { it.copy(advertising = pending) })
        // The ad stored inside the reward keeps its asset path.
        assertEquals("/ads/a2", repository.savedRewards.getAllRewards().first().advertising.assetPath)
        repository.savedRewards.deleteReward(reward)
        assertEquals(listOf("r3"), repository.savedRewards.getAllRewards().map { it.id })

        // The event may not be readable at once, hence the polling read.
        repository.config.show(AnalyticEventMeta("claim", mapOf("count" to "2")))
        val analytics = until { repository.config.fetchEvents() }
        assertEquals("claim", analytics.single().name)
        // The payload is JSON text holding the meta's map; the payload itself is the failure
        // message.
        assertTrue(analytics.single().payload, analytics.single().payload.contains("\"count\":\"2\""))
        repository.config.deleteEventsByIds(analytics.map { it.id })
        assertEquals(emptyList<AnalyticEvent>(), repository.config.fetchEvents())

        // The ad has a single impression URL, and the one event recorded names it as its tracker.
        repository.event.showAdWithSource(AdEventType.IMPRESSION, AdKind.REWARDED, loaded, "object", null, null)
        val events = until { repository.event.fetchItems() }
        assertEquals(listOf("a2" to "https://t.example/i"), events.map { it.adId to it.tracker })
        // Reported events no longer come back from fetchItems.
        repository.event.reportEvents(events.map { it.id })
        assertEquals(emptyList<AdvertisingEvent>(), repository.event.fetchItems())
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), returning the first non-empty list; after
     * that it returns one last read, possibly empty, and the caller's assertion fails.
     */
    private suspend fun <T> until(read: suspend () -> List<T>): List<T> {
        repeat(200) { read().let { if (it.isNotEmpty()) return it }; delay(50) }
        return read()
    }

    /**
     * A VAST ad with one impression URL and a target app, stored under a path asset at /ads/id
     * unless another asset is passed.
     */
    private fun ad(id: String, asset: Advertising.Asset = Advertising.Asset.PathAsset("/ads/$id")) = Advertising(
        id, Advertising.AdType.VAST, "video/mp4", 30, AdvertisingSource("h", "m", "l"),
        AdvertisingTracker(listOf("https://t.example/i"), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf()),
        AdvertisingConfig(1.5, AdvertisingConfig.Skip(5, 3), null, false), AdvertisingAuction(2.0, 3, "p"),
        TargetApp("store.id", "Store", "https://t.example/icon"), null, "c", false, asset)
}
