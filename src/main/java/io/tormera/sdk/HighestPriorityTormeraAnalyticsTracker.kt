/*
 * Sends analytics events at the highest priority to a fixed endpoint and accepts every batch. Each
 * request goes through retryWithExponentialBackoff with up to three attempts. Batches run on the
 * IO dispatcher one event at a time and stop at the first event that fails.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class HighestPriorityTormeraAnalyticsTracker(
    apiKey: String,
    repository: AnalyticsRepositoryProvider,
    private val httpClient: NetworkClient,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : BaseTormeraAnalyticsTracker(apiKey, repository, logger) {

    override fun getDeliveryPriority(): Priority = Priority.HIGHEST
    override fun getEndpoint(): String = "https://api.prod.tormera.io/api/v1/analytics/mmp-trackers/"

    /**
     * Returns true for every batch, including an empty one.
     */
    override fun canTrack(events: List<AnalyticEvent>): Boolean {
        return true
    }

    @Throws(ReasonedException::class)
    override suspend fun sendRequest(request: HttpRequest): String {
        return retryWithExponentialBackoff(
            httpClient,
            logger,
            maxRetries = 3,
            backoffDelay = 1000L,
            maxDelay = 32000L,
            block = { httpClient.readString(request)!! }
        )
    }

    override suspend fun processBatch(
        events: List<AnalyticEvent>,
        strategy: suspend (List<AnalyticEvent>) -> Unit
    ) {
        withContext(ioDispatcher) {
            events.forEach { event ->
                try {
                    // Each event is passed to the strategy on its own. A failure is logged with
                    // the event's id and type, then rethrown, so the events after it in the list
                    // are not sent.
                    strategy(listOf(event))
                } catch (e: Exception) {
                    logger.error("eventParalelisationStrategy - failure id = ${event.id}, type = ${event.name}, message = ${e.message}")
                    throw e
                }
            }
        }
    }
}
