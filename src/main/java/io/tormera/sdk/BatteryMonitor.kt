/*
 * Tracks battery level and charging state with a broadcast receiver for battery-change intents and
 * passes each new state to the registered callbacks. start and stop run on mainDispatcher and use
 * an atomic flag, so the receiver is registered at most once and unregistered only while
 * registered. The receiver turns each intent into a percentage and charging flag, then calls
 * onBatteryChanged, which updates lastState and notifies callbacks only when the state changed.
 */
package io.tormera.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class BatteryMonitor(
    logger: Logger,
) : CallbackRegistry<BatteryMonitor.BatteryState>(logger), BatteryListener {
    private val isRegistered = AtomicBoolean(false)
    lateinit var context: Context

    internal fun start() {
        CoroutineScope(mainDispatcher).launch {
            // getAndSet makes repeated start calls do nothing until stop clears the flag.
            if (isRegistered.getAndSet(true)) {
                return@launch
            }

            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            context.registerReceiver(batteryLevelReceiver, intentFilter)
        }
    }

    internal fun stop() {
        CoroutineScope(mainDispatcher).launch {
            // Skipping when not registered avoids calling unregisterReceiver on a receiver that
            // was never registered, which Android rejects with IllegalArgumentException.
            if (!isRegistered.getAndSet(false)) {
                return@launch
            }
            context.unregisterReceiver(batteryLevelReceiver)
        }
    }

    override fun onBatteryChanged(percentage: Int, isCharging: Boolean) {
        // A null lastState never matches, so the first reading always notifies the callbacks.
        if (lastState?.percentage == percentage && lastState?.isCharging == isCharging) {
            return
        }
        lastState = BatteryState(percentage, isCharging)
        callbacks.values.forEach { callback ->
            callback(lastState!!)
        }
    }

    data class BatteryState(
        val percentage: Int,
        val isCharging: Boolean,
    ) {
        override fun toString(): String = "State(percentage=$percentage, isCharging=$isCharging)"
    }

    lateinit var mainDispatcher: CoroutineDispatcher

    var lastState: BatteryState? = null
        private set

    internal class BatteryLevelReceiver(
        private val listener: BatteryListener,
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Float division keeps the fraction until toInt truncates it, so level 57 on scale 200
            // gives 28.5 and is reported as 28.
            val batteryPct = level * 100 / scale.toFloat()

            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // Both the CHARGING and FULL statuses count as charging.
            val isCharging =
                status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            listener.onBatteryChanged(batteryPct.toInt(), isCharging)
        }
    }

    lateinit var batteryLevelReceiver: BatteryLevelReceiver
}
