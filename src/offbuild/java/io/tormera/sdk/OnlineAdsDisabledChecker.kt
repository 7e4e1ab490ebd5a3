/*
 * An AdFilter whose answer depends only on the onlineAdsEnabled setting of the breath monitor's
 * current state, read anew on every check; the ad type argument and the logger are never used.
 */
package io.tormera.sdk

/**
 * Checks if online ads are disabled in the current breath state settings.
 *
 * This filter returns a successful result if the `onlineAdsEnabled` flag
 * is `false`. Otherwise, it returns a failure with a corresponding [ShowError].
 *
 * @property breathMonitor provides the current synchronization state.
 * @property logger Logger for tracking SDK events and errors.
 */
class OnlineAdsDisabledChecker(private val breathMonitor: BreathMonitor, private val logger: Logger2,): AdFilter {
    override fun checkAvailability(type: AdType2): Result<Boolean> = if(!breathMonitor.state.settings.onlineAdsEnabled) Result.success(true)
                                                                     else Result.failure(ShowError(ShowError.Type.ONLINE_ADS_DISABLED))
}
