/*
 * Stateless function object mapping a Reward to its id.
 */
package io.tormera.sdk

internal object RewardIdExtractor : (Reward) -> Any {
    override fun invoke(it: Reward): Any = it.id
}
