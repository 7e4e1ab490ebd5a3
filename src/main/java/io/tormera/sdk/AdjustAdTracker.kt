/*
 * The client-side tracker for Adjust hosts, the third beside AppsflyerAdTracker and
 * UnknownAdTracker. Its events pass its own filter (AdjustUrlFilter: Adjust hosts, unless the
 * backend sends Adjust events itself) and are then fired as AppsflyerAdTracker fires its own: the
 * same placeholders filled, one request each, the event reported once the request succeeds. Adjust
 * URLs take no extra placeholders.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal class AdjustAdTracker(
    idProvider: IdProviders,
    httpClient: NetworkClient,
    repository: AdEventRepositoryProvider,
    filter: AdTrackerFilter,
    logger: Logger,
    dispatcher: CoroutineDispatcher,
) : AdEventTracker {
    private val sender = AppsflyerAdTracker(idProvider, httpClient, repository, filter, logger, dispatcher)

    override fun isAllowedUrl(url: String): Boolean = url.isAdjustHost()

    override suspend fun sendEvents(events: List<AdvertisingEvent>) = sender.sendEvents(events)

    override fun getPlaceholders(objectId: String): Map<String, String> = emptyMap()
}
