/*
 * Builds a coroutine block that reports the given show error to the listener.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

internal fun showFailed(
    callback: ShowListener,
    error: ShowError
): suspend CoroutineScope.() -> Unit = {
    callback.onShowFailed(error)
}
