/*
 * Decides when queued medium-priority analytic events may be sent, and sends them. canTrack allows
 * sending once the batch reaches the configured limit, or once the configured timeout in minutes
 * has passed since the first event's timestamp. processBatch runs the caller's block over
 * fixed-size chunks on the IO dispatcher and waits for all of them. sendRequest passes the request
 * to httpClient's readString and returns its string.
 */
package io.tormera.sdk

import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class MediumPriorityTormeraAnalyticsTracker(
    apiKey: String,
    repository: AnalyticsRepositoryProvider,
    private val httpClient: NetworkClient,
    private val trackerCache: TrackerConfigStore,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : BaseTormeraAnalyticsTracker(
    apiKey,
    repository,
    logger,
) {
    private val priority = Priority.MEDIUM
    private val baseUrl: String = "https://api.prod.tormera.io/api/v1/analytics/"

    override fun getEndpoint(): String = baseUrl

    override fun getDeliveryPriority(): Priority = priority

    override fun canTrack(events: List<AnalyticEvent>): Boolean {
        // The fallback config applies whenever the cache holds none.
        val config = trackerCache.get() ?: TrackerConfig(30, 20)
        val shouldTrackByCount = events.size >= config.limit
        // Only the first event's timestamp is checked; an empty list yields false here.
        val shouldTrackByTimeout = events.firstOrNull()?.run {
            // On API 33 the zoned parse can fail with an unsupported-fields error; the current time is used then
            val eventDate = try {
                Date.from(ZonedDateTime.parse(timestamp, DateTimeFormatter.ISO_DATE_TIME).toInstant())
            } catch (e: IllegalArgumentException) {
                // Any other parse error, or this same error on another API level, is rethrown out
                // of canTrack.
                if (e.message?.contains("contains unsupported fields combination") != true ||
                    Build.VERSION.SDK_INT != 33
                ) {
                    throw e
                }
                Date()
            }
            // Timeout minutes become milliseconds, so a timeout of 30 places the trigger 1,800,000
            // ms after the event time.
            val delta = (config.timeout * 60 * 1000) + eventDate.time
            val triggerTime = Calendar.getInstance(Locale.ENGLISH).apply {
                timeInMillis = delta
            }.time
            logger.d("timeout = $triggerTime")
            Date().after(triggerTime)
        } ?: false

        if (!shouldTrackByCount && !shouldTrackByTimeout) {
            logger.d("events = ${events.size}")
            return false
        }
        return true
    }

    override suspend fun sendRequest(request: HttpRequest): String {
        return httpClient.readString(request)!!
    }

    override suspend fun processBatch(events: List<AnalyticEvent>, block: suspend (List<AnalyticEvent>) -> Unit) {
        return withContext(ioDispatcher) {
            // Batches of 200 events are handled in parallel
            val jobs = events.chunked(200).map { batch ->
                async(ioDispatcher) {
                    try {
                        // Catching here logs a failed chunk without failing the other chunks or
                        // awaitAll.
                        block(batch)
                    } catch (e: Exception) {
                        logger.e("Failed to process batch", e)
                    }
                }
            }
            jobs.awaitAll()
            Unit
        }
    }
}
