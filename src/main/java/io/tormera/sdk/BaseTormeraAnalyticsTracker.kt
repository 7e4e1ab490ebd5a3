/*
 * Turns inserted analytic events into JSON batches, posts them to an endpoint chosen by the
 * subclass and claims each batch's ids once it is sent. onEventsInserted keeps only events whose
 * priority matches getDeliveryPriority and asks canTrack whether to proceed. processBatch decides
 * how the list is split and calls back with each batch. Each batch is mapped to AnalyticsEvent,
 * sent through sendRequest with the apiKey header, then claimed through the AnalyticsRepositoryProvider.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Universal analytics tracker
 *
 * Implements AnalyticEventSink interface to receive inserted events.
 * Filters events by priority and sends them to the appropriate API endpoint
 */
abstract class BaseTormeraAnalyticsTracker(
    private val apiKey: String,
    private val repository: AnalyticsRepositoryProvider,
    private val logger: Logger
) : AnalyticEventSink {

    /**
     * Subclass hooks: canTrack gates the filtered list, which may be empty, and only the lists
     * processBatch passes to the tracker callback are sent and claimed.
     */
    protected abstract fun canTrack(events: List<AnalyticEvent>): Boolean
    protected abstract suspend fun processBatch(events: List<AnalyticEvent>, tracker: suspend (List<AnalyticEvent>) -> Unit)
    protected abstract fun getEndpoint(): String
    protected abstract fun getDeliveryPriority(): Priority

    override suspend fun onEventsInserted(events: List<AnalyticEvent>) {
        trackEvents(events)
    }

    private suspend fun trackEvents(eventList: List<AnalyticEvent>) {
        val filteredList = eventList.filter { it.priority == getDeliveryPriority() }
        val eventIdsPostFilter = filteredList.joinToString { it.id }
        logger.i("acceptInsertedEvents: post-filter ids=[$eventIdsPostFilter]")

        if (!canTrack(filteredList)) return

        try {
            processBatch(filteredList) { batch ->
                val eventIds = batch.map { it.id }
                val batchIds = batch.joinToString { it.id }

                logger.i("track - unclaimed events: $batchIds")
                // Gson parses eventPayload into a generic structure, so it is serialised as nested
                // JSON rather than as a quoted string; malformed JSON throws and abandons the
                // batch before it is sent.
                val analyticsEvents = batch.map {
                    AnalyticsEvent(
                        id = it.id,
                        eventType = it.name.lowercase(),
                        timestamp = it.timestamp,
                        sessionId = it.sessionId,
                        cookieId = it.cookieId,
                        payload = ServiceRegistry.gson.fromJson<Any>(it.payload, Any::class.java)
                    )
                }

                val headers = mapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "apiKey" to apiKey
                )

                logger.d("prepareRequest - endpoint = ${getEndpoint()}")

                val url = backendUrl(getEndpoint())
                val httpRequest: HttpRequest = HttpRequestBuilder(
                    url = url,
                    headers = headers,
                    body = analyticsEvents
                ).toRequest()

                sendRequest(httpRequest)
                logger.i("Batch sent successfully - count = ${analyticsEvents.size}, eventIds = $batchIds")

                // Claiming happens only after sendRequest returns, so a batch whose send throws
                // keeps its ids unclaimed.
                repository.getConfig().deleteEventsByIds(eventIds)
            }
        } catch (e: Exception) {
            // Any exception escaping processBatch ends this call after logging; batches already
            // sent stay claimed.
            logger.e("track - exception = ${e.message}")
        }
    }

    /**
     * trackEvents ignores the returned string; only whether the call throws matters.
     */
    @Throws(ReasonedException::class)
    protected abstract suspend fun sendRequest(request: HttpRequest): String

    /**
     * Represents a single analytics or advertising event to be sent to the tracking API.
     */
    private class AnalyticsEvent(
        @SerializedName("id")
        private val id: String,

        @SerializedName("event_type")
        private val eventType: String,

        @SerializedName("timestamp")
        private val timestamp: String,

        @SerializedName("session_id")
        private val sessionId: String,

        @SerializedName("cookie_id")
        private val cookieId: String,

        @SerializedName("payload")
        private val payload: Any
    )
}
