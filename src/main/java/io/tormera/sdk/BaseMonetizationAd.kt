/*
 * Base for ads that send users to an app store while online. It tracks an impression once per
 * instance and the first click once, and on every click it builds a Reward and hands it to the
 * subclass's onMonetizationAction. Each tracked event goes to the analytic event repository, with a priority
 * from adTrackerFilter, and to the ad event repository's showAd. The two flags keep repeated opportunities
 * or clicks from reporting the same event twice.
 */
package io.tormera.sdk

import android.app.Activity
import java.util.Date

internal abstract class BaseMonetizationAd(
    protected val logger: Logger,
    protected val repository: AdRepository,
    protected val adTrackerFilter: AdTrackerFilter,
    protected val ad: TormeraAdImpl,
) : OnlineMonetizationManager {
    /**
     * Set on the first opportunity and never cleared, so every later call returns early.
     */
    final override var wasOnlineOpportunityTracked = false
        private set
    private var wasOnlineClickTracked = false

    protected abstract fun onMonetizationAction(
        reward: Reward,
        activity: Activity,
        completion: (MonetizationResult) -> Unit,
    )

    override fun onlineAppStoreOpportunity() {
        "onlineAppStoreOpportunity - wasOnlineOpportunityTracked = $wasOnlineOpportunityTracked".logTo(
            logger = logger,
        )

        if (wasOnlineOpportunityTracked) {
            return
        }

        wasOnlineOpportunityTracked = true

        val impressionEventType = AdEventType.IMPRESSION
        val priority = adTrackerFilter.calculatePriority(
            ad.advertising,
            impressionEventType,
        )

        repository.config.show(
            if (listOf<String>().isNotEmpty()) AnalyticEventMeta(
                "show_impression",
                emptyMap(),
                mapOf("event_object_ids" to listOf<String>()),
            ) else AnalyticEventMeta(
                "show_impression"
            ),
            ad,
            null,
            null,
            priority = priority,
        )
        repository.event.showAd(impressionEventType, ad, null, null)
    }

    override fun onlineAppStore(
        activity: Activity,
        action: GestureType,
        creativeType: CreativeType?,
        completion: (MonetizationResult) -> Unit,
    ) {
        "onlineAppStore - wasOnlineClickTracked = $wasOnlineClickTracked".logTo(logger = logger)

        // Built on every click, including repeated ones, with its timestamp set to the current epoch
        // milliseconds.
        val reward = Reward(
            ad = ad,
            claimed = false,
            timestamp = Date().time,
            clickSource = creativeType,
        )

        if (wasOnlineClickTracked.not()) {
            wasOnlineClickTracked = true

            val eventType = AdEventType.REWARD_CLICK
            val priority = adTrackerFilter.calculatePriority(ad.advertising, eventType)

            repository.config.show(
                AnalyticEventMeta.ClaimRewardEvents.claimRewardClickEvent(action, listOf<String>()),
                ad,
                null,
                priority = priority,
                creativeType = creativeType,
            )
            repository.event.showAd(eventType, ad, null, creativeType)
        }

        // Runs whether or not the click was tracked, so a second click still starts the
        // monetization action.
        onMonetizationAction(
            reward = reward,
            activity = activity,
            completion = completion,
        )
    }
}
