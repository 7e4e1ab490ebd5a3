/*
 * Uploads stored events when the app is in the foreground with a connection, or when the
 * repository reports new items. Both triggers call launchSync, which fetches items and hands them
 * to the tracker on a fresh coroutine. The busy flag allows one sync at a time, and start and stop
 * gate the repository subscription.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdEventSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: AdEventRepository,
    private val tracker: AdEventTracker,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : SyncLifecycle {

    private val started = AtomicBoolean(false)
    private val busy = AtomicBoolean(false)
    private var stateSubscription: ObserverHandle? = null

    private fun launchSync(networkType: NetworkType?) {
        logger.v { "asyncSynchronize" }
        CoroutineScope(dispatcher).launch {
            logger.v { "asyncSynchronize" }

            // A null connection type or an already running sync drops this trigger, and it is not
            // queued for later.
            if (networkType == null || busy.getAndSet(true)) {
                logger.v { "asyncSynchronize - busy or networkType = $networkType" }
                return@launch
            }

            try {
                val events = repository.fetchItems()
                // Joining the returned job keeps busy set until sending finishes, and a null job
                // leaves nothing to wait for.
                tracker.sendEvents(events = events)?.join()
                logger.v { "asyncSynchronize - success" }
            } finally {
                busy.set(false)
            }
        }
    }

    /**
     * This is registered at construction, so monitor callbacks are wired even before start, and
     * only release unregisters it.
     */
    private val monitorSubscription =
        monitor.register { state ->
            logger.v { "breath - $state" }
            if (state.app.type == AppStateMonitor.AppState.StateType.FOREGROUND
                && state.network.isConnected
            ) {
                launchSync(state.network.connectionType)
            }
        }

    override fun start() {
        logger.v { "start" }
        if (started.getAndSet(true)) {
            return
        }
        monitor.start()
        stateSubscription = repository.launch {
            launchSync(monitor.state.network.connectionType)
        }
    }

    override fun stop() {
        logger.v { "stop" }
        if (started.getAndSet(false).not()) {
            return
        }
        monitor.stop()
        stateSubscription?.block?.invoke()
    }

    override fun release() {
        logger.v { "release" }
        monitorSubscription.unregister()
        stateSubscription?.block?.invoke()
    }
}
