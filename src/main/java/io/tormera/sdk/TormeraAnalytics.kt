/*
 * Forwards named events with string payloads to the repository config, but only when settings
 * enable external analytics and allow that event name.
 */
package io.tormera.sdk

internal class TormeraAnalytics {
    companion object {
        private val logger = TaggedLogger(ClassNames.simpleName(TormeraAnalytics::class.java))

        fun sendEvent(eventName: String, payload: HashMap<String, String> = hashMapOf()) {
            val analyticEvent = AnalyticEventMeta(eventName, payload = payload)
            val cacheSettings = ServiceRegistry.configProvider
            // With no config provider the allow list is empty, so nothing is sent. With a provider
            // but no configured list, the fixed set of mediation event names below is used.
            val allowedEvents = cacheSettings?.let {
                it.settings?.externalAnalyticsEvents ?: listOf(
                    "mediation_initialize_failed",
                    "mediation_load_attempt",
                    "mediation_load_failed",
                    "mediation_show_attempt",
                    "mediation_show_failed",
                    "mediation_ad_revenue",
                    "mediation_destroy_attempt",
                    "mediation_hide_attempt",
                )
            } ?: emptyList()
            val isExternalAnalyticsEnabled = cacheSettings?.settings?.isExternalAnalyticsEnabled ?: false
            val shouldSendEvent = isExternalAnalyticsEnabled && allowedEvents.contains(eventName)
            logger.d { allowedEvents.toString() }
            if (shouldSendEvent) {
                logger.d { payload.toString() }
                // Sent at medium priority with the other show arguments null. If the repository or
                // its config is absent, the event is silently dropped.
                ServiceRegistry.repository?.config?.show(
                    analyticEvent,
                    null,
                    null,
                    null,
                    null,
                    null,
                    Priority.MEDIUM,
                )
            } else {
                logger.d { payload.toString() }
            }
        }
    }
}
