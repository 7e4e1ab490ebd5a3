/*
 * Relays network changes into NetworkMonitor's shared state and notifies its observers on
 * transitions. Each system callback launches a coroutine on the monitor's dispatcher, and every
 * read, write and notification then happens under the monitor's mutex, so capability and loss
 * updates never interleave inside the critical section.
 */
package io.tormera.sdk

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class NetworkMonitorCallback(private val monitor: NetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        // Work is moved off the callback thread so the system callback returns at once.
        CoroutineScope(monitor.dispatcher).launch {
            val newConnectionType = monitor.toConnectionType(networkCapabilities)
            monitor.mutex.withLock {
                val newState = NetworkMonitor.ConnectionState(newConnectionType)
                // Read before the state is replaced, so it reflects the previous connection.
                val isOffline = !monitor.state.isConnected

                // A repeated report with the same type leaves the existing state object in place.
                if (monitor.state.connectionType != newConnectionType)
                    monitor.state = newState

                // Observers only hear about the connection coming back
                if (isOffline) {
                    for (observer in monitor.callbacks.values) {
                        observer(newState)
                    }
                }
            }
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        CoroutineScope(monitor.dispatcher).launch {
            monitor.mutex.withLock {
                val newState = NetworkMonitor.ConnectionState(null)
                val isConnected = monitor.state.isConnected

                monitor.state = newState

                // Observers only hear about the loss if the network was up before
                if(isConnected)
                {
                    for (observer in monitor.callbacks.values) {
                        observer(newState)
                    }
                }
            }
        }
    }
}
