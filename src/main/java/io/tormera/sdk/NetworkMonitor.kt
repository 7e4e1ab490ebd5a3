/*
 * Tracks which kind of network the device is on and pushes each change to the registered
 * listeners. startMonitoring must run first: it looks up the ConnectivityManager, registers a
 * network callback for the listed transports and seeds state from the active network. After that,
 * the callback replaces state whenever the derived NetworkType changes or a network is lost. It
 * then sends the new value to the inherited callbacks on the injected dispatcher, holding a mutex
 * so that deliveries from overlapping events do not interleave. stopMonitoring unregisters the
 * callback.
 */
package io.tormera.sdk

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.annotation.CheckResult
import androidx.annotation.RequiresPermission
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class NetworkMonitor(
    logger: Logger,
    internal val dispatcher: CoroutineDispatcher,
): CallbackRegistry<NetworkMonitor.ConnectionState>(logger = logger) {
    /**
     * Snapshot of connectivity in which a null connectionType means disconnected; equality and
     * hash depend only on connectionType, so equal instances always agree on isConnected.
     */
    class ConnectionState(val connectionType: NetworkType?) {
        val isConnected: Boolean = connectionType != null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConnectionState) return false

            return connectionType == other.connectionType
        }

        override fun hashCode(): Int {
            // A null type hashes to 0 through Kotlin's nullable hashCode extension.
            return connectionType.hashCode()
        }

        override fun toString(): String {
            return "State(connectionType=$connectionType)"
        }
    }

    /**
     * Serialises listener notification across the separate coroutines launched by each network
     * event.
     */
    internal val mutex: Mutex = Mutex()

    private lateinit var connectivityManager: ConnectivityManager

    private lateinit var networkRequest: NetworkRequest

    /**
     * Stays null until startMonitoring builds it, which lets stopMonitoring do nothing when
     * monitoring never started.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Written from the system network callback and read by getState and the notifying coroutines;
     * reading it before startMonitoring throws UninitializedPropertyAccessException.
     */
    lateinit var state: ConnectionState

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getActiveConnectionType(): NetworkType? {
        // Before startMonitoring, the lateinit manager throws, and this catch turns that into a
        // logged null, the same as failures of the system calls.
        return try {
            // With no active network, the result is null, meaning disconnected.
            connectivityManager.activeNetwork?.let {
                toConnectionType(connectivityManager.getNetworkCapabilities(it))
            }
        } catch (e: Exception) {
            logger.e(ClassNames.simpleName<NetworkMonitor>(), e.toString())

            null
        }
    }

    @CheckResult
    @Throws(Exception::class)
    fun startMonitoring(
        context: Context
    ): ConnectionState {
        logger.d(ClassNames.simpleName<NetworkMonitor>(), "startMonitoring")
        // Already listening: the registered callback keeps state current.
        networkCallback?.let { return state }

        connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            .build()

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                logger.d(ClassNames.simpleName<NetworkMonitor>(), "NetworkCallback.onLost callbacks: ${callbacks.size}")

                // Already disconnected, so repeated onLost calls report nothing.
                if (state.connectionType == null) return

                // The loss of any matching network clears the type, even if another matching
                // network is still up.
                state = ConnectionState(connectionType = null)

                // Listeners run on the injected dispatcher, not on the system callback thread; the
                // coroutine reads state when it runs, so it may deliver a newer value than the one
                // set just above.
                CoroutineScope(dispatcher).launch {
                    mutex.withLock {
                        callbacks.values.forEach { it(state) }
                    }
                }
            }

            override fun onCapabilitiesChanged(
                network: Network, capabilities: NetworkCapabilities
            ) {
                logger.d(ClassNames.simpleName<NetworkMonitor>(), "NetworkCallback.onCapabilitiesChanged callbacks: ${callbacks.size}")

                // Example: capabilities with both the WIFI and CELLULAR transports map to WIFI.
                val newConnectionType = toConnectionType(capabilities)

                // Capability updates that keep the same derived type, such as bandwidth changes,
                // are dropped here.
                if (state.connectionType == newConnectionType) return

                state = ConnectionState(connectionType =  newConnectionType)

                CoroutineScope(dispatcher).launch {
                    mutex.withLock {
                        callbacks.values.forEach { it(state) }
                    }
                }
            }
        }

        // State is seeded before registration from whatever network is active at that moment, so
        // a callback that arrives during registration finds it set.
        state = ConnectionState(
            connectionType = getActiveConnectionType()
        )

        // Registration failures are logged and rethrown to the caller.
        try {
            connectivityManager.registerNetworkCallback(
                networkRequest, networkCallback!!
            )
        } catch (e: Exception) {
            logger.e(ClassNames.simpleName<NetworkMonitor>(), e)

            throw e
        }

        return state
    }

    fun stopMonitoring() {
        logger.d(ClassNames.simpleName<NetworkMonitor>(), "stopMonitoring")

        val callback = networkCallback ?: return

        connectivityManager.unregisterNetworkCallback(callback)
        networkCallback = null
    }

    /**
     * Checks transports in the fixed order WIFI, CELLULAR, ETHERNET; a network that has only other
     * transports, such as Bluetooth or Wi-Fi Aware, becomes UNKNOWN, and null capabilities give
     * null.
     */
    internal fun toConnectionType(capabilities: NetworkCapabilities?): NetworkType? {
        if (capabilities == null) return null

        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.UNKNOWN
        }
    }
}
