/*
 * Holds a MetaDto behind an AtomicReference, serves it through get() and replaces it through accept().
 */
package io.tormera.sdk

import java.util.concurrent.atomic.AtomicReference

internal class MetaHolder : MetaProvider,
    ValueCallback<MetaDto> {

    companion object {
        private var instance: MetaHolder? = null

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun getInstance(): MetaHolder {
            return (instance ?: MetaHolder()).also { instance = it }
        }
    }

    /**
     * Starts empty, so get() returns null until set is called on the reference. Outside code can't
     * replace the reference itself.
     */
    var state: AtomicReference<MetaDto> = AtomicReference<MetaDto>()
        private set

    override fun get(): MetaDto? {
        return state.get()
    }

    override fun accept(t: MetaDto?) {
        state.set(t)
    }
}
