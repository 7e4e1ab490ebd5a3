/*
 * Listens to app and network state changes from a BreathMonitor and turns qualifying changes into
 * manifest fetches through ManifestInteractor. The observer drops background states, app-sheet app
 * changes and disconnected networks. Otherwise it maps the trigger to an event type and launches
 * asyncFetch in a new coroutine scope on the injected dispatcher. The busy flag lets only one
 * fetch run at a time, so a request that arrives during a fetch is dropped rather than queued.
 * start registers the subscription, and stop and release are forwarded to the monitor.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ManifestSynchronizer(
    private val interactor: ManifestInteractor,
    private val monitor: BreathMonitor,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : SyncLifecycle {

    // Guards against overlapping manifest fetches
    private val busy = AtomicBoolean()

    private val subscription: CallbackRegistry.Registration = monitor.register { state ->
        logger.d("breath - $state")
        // Background states never lead to a fetch, whatever the trigger.
        if (state.app.type == AppStateMonitor.AppState.StateType.BACKGROUND) return@register
        if (state.trigger == StateSource.APP && state.app.reason == AppStateMonitor.AppState.StateReason.APP_SHEET) {
            logger.d()
            return@register
        }
        if (!state.network.isConnected) {
            logger.d()
            return@register
        }
        val eventType = when (state.trigger) {
            StateSource.APP -> EventType.APP_STATE_CHANGE
            StateSource.NETWORK -> EventType.NETWORK_STATE_CHANGE
        }
        val networkType = state.network.connectionType
        logger.d(networkType)
        // Each accepted event gets its own scope, and overlapping launches are absorbed by the
        // busy check in asyncFetch.
        CoroutineScope(dispatcher).launch {
            asyncFetch(eventType, networkType)
        }
    }

    override fun start() {
        logger.d()
        monitor.start()
    }

    override fun stop() {
        logger.d()
        monitor.stop()
    }

    override fun release() {
        logger.d()
        subscription.unregister()
    }

    suspend fun asyncFetch(eventType: EventType, networkType: NetworkType?) {
        logger.d("asyncFetch - networkType = $networkType")
        // getAndSet both tests and claims the flag in one atomic step. A null network type returns
        // before the flag is touched, so it never blocks later fetches.
        if (networkType == null || busy.getAndSet(true)) {
            logger.d("asyncFetch - busy or networkType = $networkType")
            return
        }
        try {
            interactor.fetch(eventType)
        } finally {
            logger.d()
            // This reset runs in finally, so it also happens when fetch throws; otherwise the flag
            // would stay set and every later fetch would be skipped.
            busy.set(false)
        }
    }
}
