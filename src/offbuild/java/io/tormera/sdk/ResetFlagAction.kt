/*
 * Invoking this action clears the owning ManifestSynchronizer's busy flag.
 */
package io.tormera.sdk

internal class ResetFlagAction(
    private val owner: ManifestSynchronizer
) : () -> Unit {
    override fun invoke() {
        owner.busy.set(false)
    }
}
