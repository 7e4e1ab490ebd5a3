/*
 * Wraps a no-argument lambda in a named class; invoking it runs the action.
 */
package io.tormera.sdk

internal class ActionWrapper(val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
