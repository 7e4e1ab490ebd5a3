/*
 * Wraps a gesture callback as a no-argument function that always reports a tap.
 */
package io.tormera.sdk

private class TapAction(
    private val callback: (GestureType) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(GestureType.TAP)
    }
}
