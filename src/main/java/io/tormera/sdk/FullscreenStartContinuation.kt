/*
 * Resumes a fullscreen behaviour, then either shows its pending content on the foreground activity
 * or updates the offline reward. Show results go back through the callback, paired with the
 * activity the content was shown on.
 */
package io.tormera.sdk

import android.app.Activity

internal class FullscreenStartContinuation(
    private val scope: BreathState,
    private val behaviour: BaseFullscreenBehaviour,
    private val callback: (activity: Activity, showResult: MonetizationResult) -> Unit,
) {

    fun run() {
        val isOnline = scope.network.isConnected
        if (isOnline) {
            behaviour.trackOnlineOpportunity()
        }

        val foregroundActivity = behaviour.currentActivity
        // A foreground activity, a connection and a pending click are all required to show; if any
        // is missing, control goes to the offline-reward update. Trigger and creative type throw
        // if null here.
        if (foregroundActivity != null && isOnline && behaviour.clickPending.get()) {
            val trigger = behaviour.pendingAction!!
            val creativeType = behaviour.clickSource!!
            behaviour.onMonetizationClick(
                foregroundActivity,
                trigger,
                creativeType,
                ResultForwarder(callback, foregroundActivity),
            )
            return
        } else {
            behaviour.updateOfflineRewardAsync(isOnline)
        }
    }

    /**
     * Adapts the two-argument callback to the one-argument result handler that show takes, fixing
     * the activity at show time.
     */
    private class ResultForwarder(
        val callback: (activity: Activity, showResult: MonetizationResult) -> Unit,
        val activity: Activity,
    ) : (MonetizationResult) -> Unit {

        override fun invoke(result: MonetizationResult) {
            callback(activity, result)
        }
    }
}
