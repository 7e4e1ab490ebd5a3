/*
 * Keeps callbacks in a concurrent map keyed by random UUID strings, so blocks can be added and
 * removed from different threads.
 */
package io.tormera.sdk

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

private const val TAG = "CallbackRegistry"

internal abstract class CallbackRegistry<T>(val logger: Logger) {
    class Registration(val unregister: () -> Unit)

    var callbacks = ConcurrentHashMap<String, (T) -> Unit>()

    fun register(block: (T) -> Unit): Registration {
        val identifier = UUID.randomUUID().toString()

        logger.v(TAG, "register - identifier = $identifier")

        callbacks[identifier] = block

        /**
         * The returned handle captures its own identifier, so unregister removes only this block;
         * calling it again does nothing.
         */
        return Registration {
            logger.v(TAG, "unregister callback")

            callbacks.remove(identifier)
        }
    }
}
