/*
 * Claiming is enabled once the close timer has elapsed, unless monetization is showing.
 */
package io.tormera.sdk

/**
 * Returns `true` while [AdViewModel.isCloseTimerElapsed] is set and
 * [AdViewModel.isMonetizationVisible] is not.
 */
internal class ClaimEnabledProvider(private val owner: AdViewModel) : () -> Boolean {
    override fun invoke(): Boolean =
        owner.isCloseTimerElapsed.value && !owner.isMonetizationVisible.value
}
