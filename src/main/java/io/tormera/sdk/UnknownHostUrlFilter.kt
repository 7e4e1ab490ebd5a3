/*
 * A tracker URL counts as trackable only when all three host checks return false.
 */
package io.tormera.sdk

internal class UnknownHostUrlFilter: AdTrackerFilter {
    override fun isAllowedUrl(trackerUrl: String): Boolean {
       return trackerUrl.isTormeraHost() == false &&
               trackerUrl.isAppsFlyerHost() == false &&
               trackerUrl.isAdjustHost() == false
    }
}
