/*
 * Returns true only when isAdjustHost accepts the URL and the backend flag isn't true, where null
 * settings count as not true.
 */
package io.tormera.sdk

internal class AdjustUrlFilter(
    private val configProvider: MetaCacheSettings,
): AdTrackerFilter {
    override fun isAllowedUrl(url: String): Boolean {
        return configProvider.settings?.backendAdjustAdEventsEnabled != true && url.isAdjustHost()
    }
}
