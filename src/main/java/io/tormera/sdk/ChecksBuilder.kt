/*
 * Builds the list of ad-show filters from the remote settings. Each filter is added only when its
 * playback flag is explicitly false.
 */
package io.tormera.sdk

internal class ChecksBuilder(private val configProvider: MetaCacheSettings, private val breathMonitor: BreathMonitor) {
    fun buildChecks(): List<AdFilter> {
        val checks = mutableListOf<AdFilter>()

        // When the settings or the flag are null, the value defaults to true, so no offline check
        // is added.
        if (!(configProvider.settings?.playbackOfflineEnabled ?: true)) {
            val logger = TaggedLogger(ClassNames.simpleName(OfflineAdsCheck::class.java))
            checks += OfflineAdsCheck(breathMonitor, logger)
        }
        if (!(configProvider.settings?.playbackOnlineEnabled ?: true)) {
            val logger = TaggedLogger(ClassNames.simpleName(OnlineAdsDisabledChecker::class.java))
            checks += OnlineAdsDisabledChecker(breathMonitor, logger)
        }

        return checks
    }
}
