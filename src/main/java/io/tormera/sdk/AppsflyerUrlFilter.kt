/*
 * Returns true only when isAppsFlyerHost accepts the URL and the backend flag isn't true, where
 * null settings count as not true.
 */
package io.tormera.sdk

internal class AppsflyerUrlFilter(
    private val configProvider: MetaCacheSettings,
): AdTrackerFilter {
    override fun isAllowedUrl(trackerUrl: String): Boolean {
        return configProvider.settings?.backendAppsflyerAdEventsEnabled != true && trackerUrl.isAppsFlyerHost()
    }
}
