/*
 * Refreshes the in-app purchase data of the ads whose assets are loaded, whenever the monitored
 * state shows the app in the foreground with a connected network: it passes them through the data
 * loader and writes the result back. As AssetSynchronizer does for pending assets, one pass runs at
 * a time and a trigger that arrives during a pass is dropped.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DataSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: AdvertisingRepository,
    private val dataLoader: AdvertisingLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : SyncLifecycle {
    private val busy = AtomicBoolean(false)

    private val stateSubscription: CallbackRegistry.Registration = monitor.register { state ->
        if (state.app.type == AppStateMonitor.AppState.StateType.FOREGROUND && state.network.isConnected) {
            CoroutineScope(dispatcher).launch { synchronize() }
        }
    }

    private suspend fun synchronize() {
        if (busy.getAndSet(true)) return
        try {
            repository.updateItems(dataLoader.loadAdvertisings(repository.fetchCompletedItems())!!)
        } finally {
            busy.set(false)
        }
        logger.d("synchronize - done")
    }

    override fun start() {
        monitor.start()
    }

    override fun stop() {
        monitor.stop()
    }

    override fun release() {
        stateSubscription.unregister()
    }
}
