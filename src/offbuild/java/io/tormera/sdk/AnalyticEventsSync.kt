/*
 * Hands analytic events syncing to AnalyticEventSynchronizer.runSync for the given network type.
 */
package io.tormera.sdk

internal suspend fun analyticEventsSync(synchronizer: AnalyticEventSynchronizer, networkType: NetworkType) {
    AnalyticEventSynchronizer.runSync(synchronizer, networkType)
}
