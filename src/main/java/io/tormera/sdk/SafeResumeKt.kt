/*
 * Adds a resume helper for cancellable continuations that skips a continuation already completed
 * instead of failing.
 */
package io.tormera.sdk

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation with [value] unless it has been completed already.
 *
 * [CancellableContinuation.resume] can throw [IllegalStateException] if the
 * continuation has been completed already; such an exception is ignored.
 */
internal fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    try {
        // This check covers the common case, and the catch below covers a completion that happens
        // between this check and resume.
        if (isCompleted) {
            return
        }
        resume(value)
    } catch (e: IllegalStateException) {
        // Already completed, nothing to resume.
    }
}
