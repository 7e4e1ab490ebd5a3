/*
 * Combines tracker filters so a URL is filtered when any one of them matches.
 */
package io.tormera.sdk

internal class CompositeAdTrackerFilter(private val filters: List<AdTrackerFilter>) : AdTrackerFilter {

    /**
     * Stops at the first match; an empty list filters nothing.
     */
    override fun isAllowedUrl(trackerUrl: String): Boolean {
        for (filter in filters) {
            if (filter.isAllowedUrl(trackerUrl)) return true
        }
        return false
    }
}
