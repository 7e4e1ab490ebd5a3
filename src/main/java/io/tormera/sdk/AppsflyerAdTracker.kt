/*
 * Fires each allowed event's tracker URL as an HTTP request after filling its placeholders with
 * device and advertising identifiers, then reports the event's id to the ad event repository on success.
 * sendEvents filters through AdTrackerFilter and launches one child coroutine per event under a
 * parent job on the given dispatcher. It returns that parent so callers can wait for every
 * request.
 */
package io.tormera.sdk

import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AppsflyerAdTracker(
    private val idProvider: IdProviders,
    private val httpClient: NetworkClient,
    private val repository: AdEventRepositoryProvider,
    private val filter: AdTrackerFilter,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : AdEventTracker {
    override fun isAllowedUrl(url: String): Boolean = url.isAppsFlyerHost()

    override suspend fun sendEvents(events: List<AdvertisingEvent>): Job? {
        // Returns null, launching nothing, when no event passes the filter; otherwise returns the
        // parent job, which completes once every child has been joined.
        return events.filter { filter.isAllowedUrl(it.tracker) }.takeIf { it.isNotEmpty() }
            ?.let { events ->
                CoroutineScope(dispatcher).launch {
                    events.map { ev ->
                        launch(dispatcher) {
                            // A payload that is not JSON or lacks event_object_id leaves
                            // {click_id} as an empty string.
                            val clickId = try {
                                JSONObject(ev.payload).getString("event_object_id")
                            } catch (_: Exception) {
                                ""
                            }

                            val adId = idProvider.advertising.value
                            val androidId = idProvider.android.id

                            val placeholders = mapOf(
                                "{device_model}" to DeviceInfo.model,
                                "{os_version}" to Build.VERSION.RELEASE,
                                "{gaid}" to adId,
                                "{adv_id}" to adId,
                                "{click_id}" to clickId,
                                "{android_id}" to androidId,
                            )
                            val url = replacePlaceholders(
                                url = ev.tracker,
                                placeholders = placeholders
                            )
                            // The id is reported only if readString returns without throwing; any
                            // failure, including one in reportEvents, is swallowed and leaves the
                            // event unreported.
                            try {
                                val req = HttpRequestBuilder(
                                    url = url,
                                ).toRequest()
                                httpClient.readString(req)
                                repository.event.reportEvents(listOf(ev.id))
                            } catch (_: Exception) {
                                // Ignore
                            }

                        }

                    }.joinAll()
                }
            }
    }

    /**
     * For objectId "42" the referrer is "af_ref%3Dexamplesdk_int_42", with the equals sign already
     * percent-encoded.
     */
    override fun getPlaceholders(objectId: String): Map<String, String> {
        return mapOf(
            "referrer" to "af_ref%3D" + "examplesdk_int_${objectId}"
        )
    }
}
