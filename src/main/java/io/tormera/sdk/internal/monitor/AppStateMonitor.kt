/*
 * Tracks foreground and background transitions from a lifecycle owner and pushes AppState values
 * to registered callbacks. Callbacks run only while the observing flag is set. The first ON_START
 * after construction or after stop only marks the monitor as started and sends nothing. stop runs
 * on the main dispatcher, clears the flag once and removes the observer.
 */
package io.tormera.sdk.internal.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.tormera.sdk.CallbackRegistry
import io.tormera.sdk.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class AppStateMonitor(
    logger: Logger,
    private val mainDispatcher: CoroutineDispatcher,
    val lifecycleOwner: LifecycleOwner
) : CallbackRegistry<AppStateMonitor.AppState>(logger), LifecycleEventObserver {

    /**
     * Set by the first ON_START so that this initial foreground event is swallowed. stop resets
     * it, so the next ON_START is swallowed as well.
     */
    var started: Boolean = false
    /**
     * getAndSet in stop makes repeated stop calls do nothing after the first.
     */
    val observing = AtomicBoolean(false)
    /**
     * Reason attached to the next foreground state. ON_START reads it and then resets it to OTHER.
     */
    var lastReason: AppState.StateReason = AppState.StateReason.OTHER
    var state: AppState = AppState(AppState.StateType.FOREGROUND, lastReason)
        private set

    fun stop() {
        // Launched on the main dispatcher because androidx lifecycle observers must be removed on
        // the main thread.
        CoroutineScope(mainDispatcher).launch {
            if (!observing.getAndSet(false)) {
                return@launch
            }
            started = false
            lifecycleOwner.lifecycle.removeObserver(this@AppStateMonitor)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_START -> {
                // Captured before the reset so the emitted state carries the pending reason, while
                // later transitions fall back to OTHER.
                val last = lastReason
                lastReason = AppState.StateReason.OTHER
                state = AppState(AppState.StateType.FOREGROUND, last)
                if (!started) {
                    started = true
                }
                else if (observing.get()) {
                    callbacks.values.forEach { cb -> cb.invoke(state) }
                }
            }
            Lifecycle.Event.ON_STOP -> {
                // Unlike ON_START, the state is left unchanged when not observing.
                if (observing.get()) {
                    state = AppState(AppState.StateType.BACKGROUND, lastReason)
                    callbacks.values.forEach { cb -> cb.invoke(state) }
                }
            }
            else -> {
                // disregard other events
            }
        }
    }

    class AppState(
        val type: StateType,
        val reason: StateReason
    ) {
        /**
         * Two states are equal when both type and reason match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppState) return false

            if (type != other.type) return false
            if (reason != other.reason) return false

            return true
        }

        /**
         * Combines both fields with the usual 31 multiplier, which keeps it consistent with
         * equals.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + reason.hashCode()
            return result
        }

        override fun toString(): String {
            return "State(type=$type, reason=$reason)"
        }
        enum class StateType {
            FOREGROUND,
            BACKGROUND;

            val lowerName = name.lowercase()
        }
        enum class StateReason {
            APP_SHEET,
            OTHER;

            val lowerName = name.lowercase()
        }
    }
}
