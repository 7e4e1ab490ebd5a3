/*
 * Function object that maps a reward to its id, which may be null.
 */
package io.tormera.sdk

internal object ReturnFieldLambda : (Reward) -> String? {
    override fun invoke(reward: Reward) = reward.id
}
