/*
 * Result callback that asks the AdViewModel to finish the given activity only when the acquisition
 * succeeded; failed results are ignored.
 */
package io.tormera.sdk

import android.app.Activity

internal class AdResultHandler(
    private val launcher: AdViewModel,
    private val activity: Activity,
) : (AcquisitionResult) -> Unit {
    override fun invoke(result: AcquisitionResult) {
        if (result.isSuccess)
            launcher.finishIfAllowed(activity)
    }
}
