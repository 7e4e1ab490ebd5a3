/*
 * Sends pending ad items to every tracker when the app comes to the foreground with a network
 * connection, and also whenever the repository's own sync trigger fires. The monitor subscription
 * is made at construction. start and stop switch the monitor and the repository sync on and off,
 * and release drops the subscription.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AnalyticEventSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: AnalyticEventRepository,
    private val trackers: List<AnalyticEventSink>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : SyncLifecycle {
    /**
     * getAndSet makes repeated start or stop calls no-ops until the opposite call is made.
     */
    private val started = AtomicBoolean(false)
    /**
     * Set while a synchronization runs so that concurrent triggers return early instead of
     * overlapping.
     */
    private val busy = AtomicBoolean(false)
    private val monitorSubscription =
        monitor.register { state ->
            when {
                state.app.type == AppStateMonitor.AppState.StateType.FOREGROUND && state.network.isConnected ->
                    asyncSynchronize(state.network.connectionType)
            }
        }
    private var cancelHandle: ObserverHandle? = null

    private fun asyncSynchronize(networkType: NetworkType?) {
        // Each trigger launches on a fresh scope that is not kept, so nothing in this class
        // cancels the launched work.
        CoroutineScope(dispatcher).launch { synchronize(networkType) }
    }

    override fun start() {
        when {
            started.getAndSet(true) -> return
        }
        monitor.start()
        cancelHandle =
            repository.launch { asyncSynchronize(monitor.state.network.connectionType) }
    }

    override fun stop() {
        when {
            !started.getAndSet(false) -> return
        }
        monitor.stop()
        cancelHandle?.block?.invoke()
    }

    override fun release() {
        monitorSubscription.unregister()
        cancelHandle?.block?.invoke()
    }

    // Skipped while offline or while another synchronization is running
    private suspend fun synchronize(networkType: NetworkType?) {
        // A null connection type counts as offline; it is checked first, so an offline trigger
        // never touches busy.
        if (networkType == null || busy.getAndSet(true)) {
            return
        }
        // Cleared in finally, so a failed synchronization does not block the later ones.
        try {
            val items = repository.fetchEvents()
            trackers.forEach { it.onEventsInserted(items) }
        } finally {
            busy.set(false)
        }
    }

}
