/*
 * Holds four services assigned after construction and hands them out through the AdRepository getters,
 * with getConfig returning analytics and getSessionState returning reward.
 */
package io.tormera.sdk

internal class ServiceContainer(private val logger: Logger2) : AdRepository {
    lateinit var advertising: ItemRepository
    lateinit var analytics: AdController
    // Own JVM getter name so it does not clash with the overridden getEvent()
    @get:JvmName("getEventInstance")
    lateinit var event: AdManager
    lateinit var reward: RewardDataSource

    override fun getSessionState(): RewardDataSource {
        return reward
    }

    override fun getConfig(): AdController {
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
            getSessionState(),
            getConfig()
        ).forEach { it.clear() }
    }

    override fun getRepository(): ItemRepository {
        return advertising
    }

    override fun getEvent(): AdManager {
        return event
    }
}
