/*
 * Queues ad tracking events in a local table for later upload. showAd and showAdWithSource keep
 * only the tracker URLs the filter accepts and, on a background coroutine, store one row per URL
 * with a shared JSON payload. fetchItems reads the rows back, reportEvents deletes sent ones by
 * id, clear wipes the table, and launch watches it for changes.
 */
package io.tormera.sdk

import android.content.Context
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdEventRepositoryImpl(
    private val context: Context,
    private val database: BaseDao<StorableAdvertisingEvent>,
    private val idProvider: IdProviders,
    private val enricher: PayloadEnricher,
    private val filter: AdTrackerFilter,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : AdEventRepository {

    // ---------------- Public API ----------------

    override fun showAd(
        event: AdEventType,
        ad: TormeraAdImpl,
        eventExtras: EventSource?,
        creativeType: CreativeType?
    ) {
        // Unpacks the ad's type, advertising data and object id so both entry points share one
        // recording path.
        showAdWithSource(
            event,
            ad.type,
            ad.advertising,
            ad.objectId,
            eventExtras,
            creativeType
        )
    }

    override fun clear() {
        logger.debug("clear()")
        // The delete runs on a new scope over ioDispatcher, so clear returns before any rows are
        // gone and nothing keeps the job to cancel it.
        CoroutineScope(ioDispatcher).launch {
            logger.debug("deleteAllEvents()")
            database.deleteAll()
        }
    }

    override suspend fun fetchItems(): List<AdvertisingEvent> {
        logger.debug("fetchItems()")

        val list = database.fetchAll().mapNotNull {
            // Rows store the wire name, so it is matched back against every enum entry; a row
            // matching none is dropped rather than failing the fetch.
            val eventType = AdEventType.entries.firstOrNull { type -> type.toWireName() == it.eventType }
            if (eventType == null) return@mapNotNull null
            // Stored millisecond timestamps become ISO 8601 strings; the other columns pass
            // through unchanged.
            AdvertisingEvent(
                id = it.id,
                adId = it.adId,
                timestamp = Date(it.timestamp).formatIso8601(),
                eventType = eventType,
                tracker = it.tracker,
                payload = it.payload,
                sessionId = it.sessionId,
                cookieId = it.cookieId
            )
        }
        return list
    }

    override fun showAdWithSource(
        event: AdEventType,
        adType: AdKind,
        advertising: Advertising,
        objectId: String,
        eventExtras: EventSource?,
        creativeType: CreativeType?
    ) {
        logger.debug("showAdWithSource(eventType = $event, advertising.adId = ${advertising.adId})")

        // Captured before the coroutine starts, so the stored time and the enricher's timestamp
        // reflect this call, not when the background work runs.
        val now = Date()

        val filteredUrls =
            advertising.getUrls(event).filter { filter.isAllowedUrl(it) }
        // With no accepted URL, nothing is queued and no coroutine starts.
        if (filteredUrls.isEmpty()) {
            logger.debug(
                "showAdWithSource skipped: no allowed URLs for $event"


            )
            return
        }

        CoroutineScope(ioDispatcher).launch {
            val sessionId = idProvider.session.id
            val cookieId = idProvider.cookie.id
            val time = now.formatIso8601()

            val payloadVals = enricher.enrich(
                context = context,
                adType = adType,
                advertising = advertising,
                objectId = objectId,
                extras = eventExtras,
                creativeType = creativeType,
                timestamp = time
            )

            val basePayload = mapOf(
                "tracker_type" to event.toWireName(),
                "app_version" to "None",
                "isp" to "None",
                "city" to "None"
            )

            // Map plus keeps the right-hand value on duplicate keys, so any of these fixed fields
            // that the enricher also returns is overwritten.
            val payload = basePayload + payloadVals

            // Each accepted URL gets its own row and random id, sharing timestamp, session, cookie
            // and payload; two URLs give two rows in one insert.
            val events = filteredUrls.map {
                StorableAdvertisingEvent(
                    id = UUID.randomUUID().toString(),
                    adId = advertising.adId,
                    timestamp = now.time,
                    eventType = event.toWireName(),
                    tracker = it,
                    payload = ServiceRegistry.gson.toJson(payload),
                    cookieId = cookieId,
                    sessionId = sessionId,
                )
            }

            logger.debug("insert event type: $event")
            database.insert(*events.toTypedArray())
        }

    }

    override suspend fun reportEvents(ids: List<String>) {
        logger.debug("deleteEvents - ids = $ids")
        database.deleteMultipleByIds(ids)
    }

    override fun launch(changed: () -> Unit): ObserverHandle {
        logger.debug("launch()")
        // Delegates observation of the StorableAdvertisingEvent table to the database and returns
        // its holder unchanged.
        return database.observe(StorableAdvertisingEvent::class.java, changed)
    }
}
