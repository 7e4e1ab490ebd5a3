/*
 * Holds four services assigned after construction and hands them out through the Session getters,
 * with getConfig returning analytics and getSessionState returning reward.
 */
package io.tormera.sdk

internal class ServiceContainer(private val logger: Logger2) : Session {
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
     * Despite its name, start closes all four services in the order repository, event, session
     * state, config. arrayOf builds the array first, so an unassigned field throws before any
     * service is closed.
     */
    override fun start() {
        // Close all services
        arrayOf(
            getRepository(),
            getEvent(),
            getSessionState(),
            getConfig()
        ).forEach { it.close() }
    }

    override fun getRepository(): ItemRepository {
        return advertising
    }

    override fun getEvent(): AdManager {
        return event
    }
}
