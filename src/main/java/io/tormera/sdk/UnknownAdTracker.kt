/*
 * Sends tracking URLs for advertising events and marks each delivered event as reported in the
 * event store. track keeps only events whose tracker passes the injected filter, then starts one
 * coroutine that fires every URL in parallel and waits for all of them. For each URL,
 * sendTrackingUrl fills in device placeholders, sends the request and records the success.
 */
package io.tormera.sdk

import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class UnknownAdTracker(
    private val idProvider: IdProviders,
    private val httpClient: NetworkClient,
    private val repository: AdEventRepositoryProvider,
    private val filter: AdTrackerFilter,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : AdEventTracker {
    override suspend fun sendEvents(events: List<AdvertisingEvent>): Job? {
        logger.v("sendEvents:: start count: ${events.count()}")

        val allowedEvents = events.filter { event -> filter.isAllowedUrl(event.tracker) }

        // Returning null rather than a Job lets callers tell that nothing was scheduled.
        if (allowedEvents.isEmpty()) {
            logger.v("sendEvents:: empty allowed events - useless tracker")
            return null
        }

        val coroutineScope = CoroutineScope(dispatcher)
        // The Job is returned without being awaited, so the caller decides whether to join it.
        val job = coroutineScope.launch {
            logger.v("sendEvents:: run in scope start")
            allowedEvents
                .map { allowedEvent ->
                    async(dispatcher) {
                        sendTrackingUrl(allowedEvent)
                    }
                }
                .awaitAll()
            logger.v("sendEvents:: run in scope end")
        }

        return job
    }

    private suspend fun sendTrackingUrl(event: AdvertisingEvent) {
        logger.v("sendTrackingUrl:: start")

        val gaId = idProvider.advertising.value
        val androidId = idProvider.android.id

        // A payload that is not JSON or lacks event_object_id yields an empty click id instead of
        // failing the send; a payload of {"event_object_id":"abc"} turns {click_id} into abc.
        val clickId = try {
            val json = JSONObject(event.payload)
            json.getString("event_object_id")
        } catch (e: Exception) {
            ""
        }

        val params = mapOf(
            "{device_model}" to DeviceInfo.model,
            "{os_version}" to Build.VERSION.RELEASE,
            "{gaid}" to gaId,
            "{click_id}" to clickId,
            "{android_id}" to androidId
        )

        val urlWithPlaceholders = replacePlaceholders(event.tracker, params)

        try {
            HttpRequestBuilder(urlWithPlaceholders).toRequest()
                .also { request -> httpClient.readString(request) }
        } catch (e: Exception) {
            logger.v("sendTrackingUrl:: error ${e.message}")
            // Returning here skips reporting, so a failed send leaves the event unreported.
            return
        }

        try {
            logger.v("sendTrackingUrl:: report event")
            // A reporting failure is only logged, because the request has already gone out.
            repository.event.reportEvents(listOf(event.id))
        } catch (e: Exception) {
            logger.v("sendTrackingUrl:: report event error ${e.message}")
        }
    }

    override fun getPlaceholders(objectId: String): Map<String, String> {
        return emptyMap()
    }

    /**
     * Accepts a URL only when none of the three host checks matches it.
     */
    override fun isAllowedUrl(url: String): Boolean {
        return url.isTormeraHost().not() && url.isAppsFlyerHost().not() && url.isAdjustHost().not()
    }
}
