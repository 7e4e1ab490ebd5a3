/*
 * Decides whether a tracker URL is one this client records and fires.
 */
package io.tormera.sdk

internal interface AdTrackerFilter {
    fun isAllowedUrl(url: String): Boolean
}
