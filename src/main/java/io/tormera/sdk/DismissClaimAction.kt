/*
 * Adapts a ClaimRewardViewModel into a no-argument callback that dismisses it.
 */
package io.tormera.sdk

internal class DismissClaimAction(private val target: ClaimRewardViewModel) : () -> Unit {
    override fun invoke() {
        target.dismiss()
    }
}
