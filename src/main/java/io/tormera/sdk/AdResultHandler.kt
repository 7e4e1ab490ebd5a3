/*
 * Result callback that asks the AdViewModel to finish the given activity only when the monetization
 * succeeded; failed results are ignored.
 */
package io.tormera.sdk

import android.app.Activity

internal class AdResultHandler(
    private val adViewModel: AdViewModel,
    private val activity: Activity,
) : (MonetizationResult) -> Unit {
    override fun invoke(result: MonetizationResult) {
        if (result.isSuccess)
            adViewModel.finishIfAllowed(activity)
    }
}
