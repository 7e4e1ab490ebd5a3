/*
 * Fans one batch of advertising events out to every wrapped tracker and reports completion through
 * a single job; the group itself accepts no URL and offers no placeholders.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal class AdTrackerGroup(
    private val trackers: List<AdEventTracker>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : AdEventTracker {
    override fun isAllowedUrl(url: String): Boolean = false
    override fun getPlaceholders(objectId: String): Map<String, String> = emptyMap()

    override suspend fun sendEvents(events: List<AdvertisingEvent>): Job {
        // The job is returned immediately and completes only once all member jobs have joined.
        return CoroutineScope(dispatcher).launch {
            val jobs = mutableListOf<Job>()

            // Trackers that started no work return null and are skipped
            for(element in trackers)
                jobs += element.sendEvents(events) ?: continue

            jobs.joinAll()
        }
    }
}
