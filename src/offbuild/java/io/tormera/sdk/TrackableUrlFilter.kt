/*
 * A tracker URL counts as trackable only when all three host checks return false.
 */
package io.tormera.sdk

internal class TrackableUrlFilter: AdTrackerFilter {
    override fun isTrackable(trackerUrl: String): Boolean {
       return isTormeraHost(trackerUrl) == false &&
               isAppsFlyerHost(trackerUrl) == false &&
               isAdjustHost(trackerUrl) == false
    }
}
