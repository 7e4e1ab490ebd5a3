/*
 * Holds a TimerConfig behind an AtomicReference and serves it through get().
 */
package io.tormera.sdk

import java.util.concurrent.atomic.AtomicReference

internal class StateHolder : RewardRepository,
    ValueCallback<TimerConfig> {

    companion object {
        private var instance: StateHolder? = null

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun getInstance(): StateHolder {
            return (instance ?: StateHolder()).also { instance = it }
        }
    }

    /**
     * Starts empty, so get() returns null until set is called on the reference. Outside code can't
     * replace the reference itself.
     */
    var state: AtomicReference<TimerConfig> = AtomicReference<TimerConfig>()
        private set

    override fun get(): TimerConfig? {
        return state.get()
    }
}
