/*
 * Hands analytic events syncing to AnalyticEventSynchronizer.runSync for the given network type.
 */
package io.tormera.sdk

internal suspend fun analyticEventsSync(synchronizer: AnalyticEventSynchronizer, events: NetworkType) {
    AnalyticEventSynchronizer.runSync(synchronizer, events)
}
