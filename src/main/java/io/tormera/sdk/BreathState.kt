/*
 * Pairs a StateSource with a network state and an app state as one immutable value.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal data class BreathState(
    val trigger: StateSource,
    val network: NetworkMonitor.ConnectionState,
    val app: AppStateMonitor.AppState,
)
