package io.tormera.sdk

/**
 * Returns [Priority.MEDIUM] if any URL of the event passes this filter, otherwise [Priority.HIGHEST].
 */
internal fun AdTrackerFilter.resolvePriority(advertising: Advertising, eventType: AdEventType): Priority =
    getUrls(advertising, eventType)
        .find { isAllowedByFilter(it) }
        ?.let { Priority.MEDIUM }
        ?: Priority.HIGHEST
