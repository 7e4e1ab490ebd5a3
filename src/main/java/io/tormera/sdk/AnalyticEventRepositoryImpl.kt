/*
 * Records analytics events in a local database and reads them back. Every event passes through the
 * full show method. It stamps the time and the session and cookie ids, merges an enriched payload
 * and drops fields that config checks match. It then serializes the result to JSON and inserts it
 * from a coroutine on the given dispatcher. Attempt counters in the shared storage are loaded,
 * incremented, reported as an event and saved back.
 */
package io.tormera.sdk

import android.content.Context
import android.os.SystemClock
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

internal class AnalyticEventRepositoryImpl(
    private val initTimeMillis: Long,
    private val context: Context,
    private val database: BaseDao<StorableAnalyticEvent>,
    private val idProvider: IdProviders,
    private val payloadFieldFilterer: PayloadFieldFiltersBuilder,
    private val payloadEnricher: PayloadEnricher,
    private val storage: AttemptCounterStorage,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : AnalyticEventRepository {

    /**
     * Converts each stored millisecond timestamp to an ISO 8601 string. If the database throws any
     * exception, this returns an empty list instead of passing the exception on.
     */
    override suspend fun fetchEvents(): List<AnalyticEvent> {
        logger.d("Fetching events...")
        val storedEvents = try {
            database.fetchAll()
        } catch (e: Exception) {
            emptyList()
        }
        return storedEvents.map { event ->
            AnalyticEvent(
                id = event.id,
                name = event.name,
                timestamp = Date(event.timestamp).formatIso8601(),
                payload = event.payload,
                sessionId = event.sessionId,
                cookieId = event.cookieId,
                priority = event.priority,
            )
        }
    }

    /**
     * Deletion runs in a new coroutine on the dispatcher, so this returns before the rows are
     * gone, and a read right after may still include them.
     */
    override fun clear() {
        logger.d("Clearing events...", sentryMessage = true)
        CoroutineScope(dispatcher).launch {
            logger.d("Deleting all events")
            database.deleteAll()
        }
    }

    /**
     * Deletes only the given ids, inside the caller's coroutine, unlike clear, which launches its
     * own.
     */
    override suspend fun deleteEventsByIds(ids: List<String>) {
        logger.d("deleteEvents - ids = $ids", sentryMessage = true)
        database.deleteMultipleByIds(ids)
    }

    /**
     * Passes the changed callback to the database observer for stored events and returns the
     * holder that call produces.
     */
    override fun launch(changed: () -> Unit): ObserverHandle {
        logger.d("Observing events...")
        return database.observe(StorableAnalyticEvent::class.java, changed)
    }

    /**
     * Only banners count hide attempts. Rewarded and interstitial types throw
     * IllegalStateException before any event is recorded or anything is saved. Example: a stored
     * hideBannerAttempt of 4 gives a hide_attempt event with count "5", and then 5 is saved.
     */
    override fun trackHideAttempt(adType: AdKind) {
        val storedStat = storage.getUsageStat() ?: UsageStat()
        when (adType) {
            AdKind.REWARDED -> error("Cannot hide rewarded ad")
            AdKind.INTERSTITIAL -> error("Cannot hide interstitial ad")
            AdKind.BANNER -> storedStat.hideBannerAttempt += 1
        }
        show(AnalyticEventMeta("hide_attempt", mapOf("count" to storedStat.hideBannerAttempt.toString())), adType)
        storage.saveUsageStat(storedStat)
    }

    override fun trackShowAttempt(adType: AdKind) {
        val storedStat = storage.getUsageStat() ?: UsageStat()
        // The pre-increment makes the reported count the new value. If nothing is stored, counting
        // starts from a new UsageStat.
        val count = when (adType) {
            AdKind.REWARDED -> ++storedStat.showRewardedAttempt
            AdKind.INTERSTITIAL -> ++storedStat.showInterstitialAttempt
            AdKind.BANNER -> ++storedStat.showBannerAttempt
        }
        show(AnalyticEventMeta("show_attempt", mapOf("count" to count.toString())), adType)
        storage.saveUsageStat(storedStat)
    }

    override fun close() {
        val storedStat = storage.getUsageStat() ?: UsageStat()
        storedStat.claimRewardAttempt += 1
        // Reported with no ad type and with offline extras.
        show(
            AnalyticEventMeta("cr_attempt", mapOf("count" to storedStat.claimRewardAttempt.toString())),
            extras = EventSource.OFFLINE,
        )
        storage.saveUsageStat(storedStat)
    }

    /**
     * Counts initialize attempts in the same load, increment, report, save order, and leaves the
     * other show arguments at their defaults.
     */
    override fun dismiss() {
        val storedStat = storage.getUsageStat() ?: UsageStat()
        storedStat.initializeAttempt += 1
        show(
            AnalyticEventMeta("initialize_attempt", mapOf("count" to storedStat.initializeAttempt.toString())),
        )
        storage.saveUsageStat(storedStat)
    }

    /**
     * The shorter overloads feed into the full show with the ad-specific fields set to null. The
     * ad overload takes the type, advertising and object id from the ad when one is given.
     */
    override fun show(
        event: AnalyticEventMeta,
        adType: AdKind?,
        extras: EventSource?,
        priority: Priority,
    ) = show(
        event = event,
        adType = adType,
        advertising = null,
        objectId = null,
        extras = extras,
        creativeType = null,
        priority = priority,
    )

    override fun show(
        event: AnalyticEventMeta,
        ad: TormeraAdImpl?,
        extras: EventSource?,
        creativeType: CreativeType?,
        priority: Priority,
    ) = show(
        event = event,
        adType = ad?.type,
        advertising = ad?.advertising,
        objectId = ad?.objectId,
        extras = extras,
        creativeType = creativeType,
        priority = priority,
    )

    override fun show(
        event: AnalyticEventMeta,
        adType: AdKind?,
        advertising: Advertising?,
        objectId: String?,
        extras: EventSource?,
        creativeType: CreativeType?,
        priority: Priority,
    ) {
        logger.d("${event.name} saved into database")
        logger.d("save - event = $event, adType = $adType")
        val date = Date()
        // The date and elapsed time are captured before the launch, so they reflect the call and
        // not the insert. Example: init at 10000 and an elapsed time of 12500 give "2500".
        val timeSinceInit = SystemClock.elapsedRealtime() - initTimeMillis
        CoroutineScope(dispatcher).launch {
            val sessionId = idProvider.session.id
            val cookieId = idProvider.cookie.id
            val payloadTsi = hashMapOf("time_since_init" to timeSinceInit.toString())
            val payloadEnriched = payloadEnricher.enrich(
                context = context,
                adType = adType,
                advertising = advertising,
                objectId = objectId,
                extras = extras,
                creativeType = creativeType,
                timestamp = date.formatIso8601(),
            )
            // Highest-priority events also carry the device and attribution identifiers.
            val payloadIds = if (priority == Priority.HIGHEST) {
                mutableMapOf<String, String>().apply {
                    this["gaid"] = payloadEnricher.deviceIds.advertising.value
                    this["android_id"] = payloadEnricher.deviceIds.android.id
                    payloadEnricher.deviceIds.appSetIdProvider.appSetId?.let { this["app_set_id"] = it }
                    payloadEnricher.deviceIds.adjustIdProvider.cachedId?.let { this["adjust_id"] = it }
                    payloadEnricher.deviceIds.appsFlyerIdProvider.getId()?.let { this["appsflyer_id"] = it }
                }
            } else {
                emptyMap()
            }
            // With map plus, later maps win on key clashes. The event payload overrides the
            // enriched and identifier fields, and time_since_init overrides them all.
            val payload = payloadEnriched + payloadIds + event.payload + payloadTsi
            val payloadChecks = payloadFieldFilterer.buildChecks()
            // An entry is dropped if any check matches its key and value. A list entry is dropped
            // if any check reports that it contains one of its values.
            val filteredPayload =
                payload.filter { (key, value) -> payloadChecks.none { it.matchesValue(key, value) } }
            val stringListChecks = payloadFieldFilterer.buildChecks()
            val filteredStringListPayload =
                event.stringListPayload.filter { (key, value) -> stringListChecks.none { it.containsAnyValue(key, value) } }
            // List entries override plain entries with the same key, and then the whole map is
            // serialized to JSON.
            val combinedPayload = filteredPayload + filteredStringListPayload

            // Each insert gets a fresh random UUID, so repeated calls with the same event never
            // share an id.
            val storable = StorableAnalyticEvent(
                id = UUID.randomUUID().toString(),
                name = event.name,
                timestamp = date.time,
                sessionId = sessionId,
                cookieId = cookieId,
                payload = ServiceRegistry.gson.toJson(combinedPayload),
                priority = priority,
            )
            logger.d("Inserting event $event")
            database.insert(storable)
        }
    }

}
