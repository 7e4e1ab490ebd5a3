/*
 * Adds the detailed-reason filter only when its settings flag is explicitly false. Null settings
 * give an empty list.
 */
package io.tormera.sdk

class PayloadFieldFiltersBuilder(private val configProvider: MetaCacheSettings) {
    fun buildChecks(): List<ValueMatcher> {
        val checks = mutableListOf<ValueMatcher>()

        if (!(configProvider.settings?.isEventDetailedReasonEnabled ?: true)) {
            checks += DetailedReasonFilter()
        }

        return checks
    }
}
