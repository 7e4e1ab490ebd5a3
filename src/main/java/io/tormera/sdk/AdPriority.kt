package io.tormera.sdk

/**
 * Returns [Priority.MEDIUM] if any URL of the event passes this filter, otherwise [Priority.HIGHEST].
 */
internal fun AdTrackerFilter.calculatePriority(advertising: Advertising, eventType: AdEventType): Priority =
    advertising.getUrls(eventType)
        .find { isAllowedUrl(it) }
        ?.let { Priority.MEDIUM }
        ?: Priority.HIGHEST
