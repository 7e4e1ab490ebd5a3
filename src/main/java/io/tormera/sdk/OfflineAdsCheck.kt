/*
 * Filter that passes only while the network monitor reports online and otherwise fails with an
 * offline-ads-disabled show error.
 */
package io.tormera.sdk

internal class OfflineAdsCheck(private val breathMonitor: BreathMonitor, private val logger: Logger) :
    AdFilter {
    override fun check(type: AdKind): Result<Boolean> {
        return if (breathMonitor.state.network.isConnected) {
            Result.success(true)
        } else {
            Result.failure(ShowError(ShowError.Type.OFFLINE_ADS_DISABLED))
        }
    }
}
