/*
 * Monetization completion that ignores its result, for calls that need no outcome.
 */
package io.tormera.sdk

internal object NoOpCompletion : (MonetizationResult) -> Unit {
    override fun invoke(result: MonetizationResult) = Unit
}
