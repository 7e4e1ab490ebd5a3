/*
 * Adapts a ClaimRewardViewModel into a no-argument callback that dismisses it.
 */
package io.tormera.sdk

internal class AppSheetLaunchAction(private val target: ClaimRewardViewModel) : () -> Unit {
    override fun invoke() {
        target.dismiss()
    }
}
