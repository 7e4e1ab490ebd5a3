/*
 * Starts an AppStateMonitor by adding it as an observer of its lifecycle owner's lifecycle.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal class AppStateMonitorStartCoroutine(
    private val monitor: AppStateMonitor,
) {
    suspend operator fun invoke() {
        // Registers the monitor as a lifecycle observer only once.
        if (monitor.observing.getAndSet(true)) return
        // getAndSet returns the previous flag value, so only the first call gets this far.
        monitor.lifecycleOwner.lifecycle.addObserver(monitor)
    }
}
