/*
 * An AdFilter whose answer depends only on whether the breath monitor's current state is online,
 * read anew on every check; the ad type argument and the logger are never used.
 */
package io.tormera.sdk

/**
 * Used when online ads are disabled in the settings.
 *
 * This filter returns a successful result if the current breath state
 * is offline. Otherwise, it returns a failure with a corresponding [ShowError].
 *
 * @property breathMonitor provides the current synchronization state.
 * @property logger Logger for tracking SDK events and errors.
 */
internal class OnlineAdsDisabledChecker(private val breathMonitor: BreathMonitor, private val logger: Logger,): AdFilter {
    override fun check(type: AdKind): Result<Boolean> = if(!breathMonitor.state.network.isConnected) Result.success(true)
                                                                     else Result.failure(ShowError(ShowError.Type.ONLINE_ADS_DISABLED))
}
