/*
 * Refreshes pending ad assets whenever the monitored state shows the app in the foreground with a
 * connected network. Each qualifying state update launches synchronize on the given dispatcher.
 * Synchronize fetches pending items, sorts them with PriorityComparator, passes them through the
 * advertising filter and writes the result back to the repository. A null network type skips the
 * pass. Only one pass runs at a time, and any trigger that arrives during a pass is dropped, not
 * queued.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class AssetSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: AdvertisingRepository,
    private val assetLoader: AdvertisingLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher) : SyncLifecycle {
    private val stateSubscription: CallbackRegistry.Registration = monitor.register { state ->
        "breath - $state".apply {
            if(state.app.type != AppStateMonitor.AppState.StateType.FOREGROUND) {
                return@register
            } else if(!state.network.isConnected) {
                return@register
            } else {
                val networkType = state.network.connectionType
                CoroutineScope(dispatcher).launch {
                    synchronize(networkType)
                }
            }
        }
    }
    private val busy = AtomicBoolean(false)

    internal suspend fun synchronize(networkType: NetworkType?) {
        if(networkType != null) {
            // getAndSet returns the previous value, so only the caller that flips the flag from
            // false to true proceeds; busy is cleared after insertItems, or when a step throws.
            if (!busy.getAndSet(true)) {
                try {
                    val pendingItems = repository.fetchPendingItems()
                    val filteredItems = assetLoader.loadAdvertisings(pendingItems.sortedWith(PriorityComparator()))
                    repository.insertItems(filteredItems!!)
                } finally {
                    busy.set(false)
                }
            }
        } else {
            "asyncSynchronize - busy or networkType = $networkType"
        }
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
