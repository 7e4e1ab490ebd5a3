/*
 * Ties a BannerAdRoller's rotation to the lifecycle of one activity, identified by its hashCode,
 * and ignores callbacks from every other activity. Pausing stops rotation and notes that it was
 * running. Resuming restarts rotation when the roller reports that it is ready. Destruction
 * releases that activity's ad views and unregisters the listener.
 */
package io.tormera.sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityLifecycleListener(
    private val owner: BannerAdRoller,
    private val activityHash: Int
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        owner.logger.v("onActivityPaused:: start ${activity.hashCode()}")

        if (activity.hashCode() != activityHash) return

        owner.rollingEnabled = false

        // isReady is set only when rotation was actually running, so it records that the pause
        // interrupted a live rotation.
        if (owner.running.get()) {
            owner.isReady = true
            owner.stopRolling()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        owner.logger.v("onActivityResumed:: start ${activity.hashCode()}")

        if (activity.hashCode() != activityHash) return

        owner.activeActivityHash = activityHash
        owner.rollingEnabled = true

        if (owner.isReadyToShow()) {
            owner.isReady = false
            owner.startRolling()
        }
    }

    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityDestroyed(activity: Activity) {
        owner.logger.v("onActivityDestroyed:: start ${activity.hashCode()}")

        if (activity.hashCode() != activityHash) return

        // Views belonging to this activity are destroyed and dropped, while views of other
        // activities are kept unchanged.
        owner.adViews = owner.adViews.mapNotNull { adView ->
            if (adView.activityHash == activityHash) {
                adView.view.destroy()
                null
            } else {
                adView
            }
        }

        owner.watchedActivityHashes.remove(activityHash)
        // Unregistering here means no further callbacks reach this listener once its activity is
        // gone.
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
}
