/*
 * Combines the network and app states into one BreathState and hands it to its subscribers (the
 * synchronizers, the rewards manager, the ad screens and the banner roller). start subscribes to
 * both monitors, adds the app state monitor to its lifecycle and starts the ticker. Each change
 * becomes the pending state, and each tick hands a pending state on, so a burst of changes within
 * one interval reaches the subscribers as one breath. start and stop can be called by every
 * subscriber; only the first start and the first stop after it act. The battery monitor is held so
 * that cleanup stops it with the rest.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class BreathMonitor(
    private val breathIntervalMillis: Long,
    val batteryMonitor: BatteryMonitor,
    val networkMonitor: NetworkMonitor,
    private val appStateMonitor: AppStateMonitor,
    analytics: AnalyticEventRepository,
    logger: Logger,
) : CallbackRegistry<BreathState>(logger) {
    private val started = AtomicBoolean(false)
    private val pending = AtomicReference<BreathState?>(null)

    var state = BreathState(StateSource.APP, networkMonitor.state, appStateMonitor.state)
        private set
    var ticker: Job? = null
    var networkSubscription: Registration? = null
    var appStateSubscription: Registration? = null

    fun start() {
        if (started.getAndSet(true)) return
        networkSubscription = networkMonitor.register {
            pending.set(BreathState(StateSource.NETWORK, it, appStateMonitor.state))
        }
        appStateSubscription = appStateMonitor.register {
            pending.set(BreathState(StateSource.APP, networkMonitor.state, it))
        }
        CoroutineScope(Dispatchers.Main).launch { AppStateMonitorStartCoroutine(appStateMonitor)() }
        ticker = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                delay(breathIntervalMillis)
                val next = pending.getAndSet(null) ?: continue
                state = next
                callbacks.values.forEach { it(next) }
            }
        }
    }

    fun stop() {
        if (!started.getAndSet(false)) return
        ticker?.cancel()
        networkSubscription?.unregister?.invoke()
        appStateSubscription?.unregister?.invoke()
        appStateMonitor.stop()
    }
}
