/*
 * Holds four services assigned after construction and hands them out through the AdRepository getters,
 * with getConfig returning analytics and getSavedRewards returning reward.
 */
package io.tormera.sdk

internal class AdRepositoryImpl(private val logger: Logger) : AdRepository {
    lateinit var advertising: AdvertisingRepository
    lateinit var analytics: AnalyticEventRepository
    // Own JVM getter name so it does not clash with the overridden getEvent()
    @get:JvmName("getEventInstance")
    lateinit var event: AdEventRepository
    lateinit var reward: RewardDataSource

    override fun getSavedRewards(): RewardDataSource {
        return reward
    }

    override fun getConfig(): AnalyticEventRepository {
        return analytics
    }


    /**
     * Clears all four services in the order repository, event, session state, config. arrayOf
     * builds the array first, so an unassigned field throws before any service is cleared.
     */
    override fun clear() {
        // Clear all services
        arrayOf(
            getRepository(),
            getEvent(),
            getSavedRewards(),
            getConfig()
        ).forEach { it.clear() }
    }

    override fun getRepository(): AdvertisingRepository {
        return advertising
    }

    override fun getEvent(): AdEventRepository {
        return event
    }
}
