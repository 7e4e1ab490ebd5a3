/*
 * Marks each reward's install click as tracked and stores it again, one insert per reward in list
 * order.
 */
package io.tormera.sdk

internal class FireClickEvent internal constructor(
    private val clicks: List<Reward>,
    private val manager: BaseAppStoreManager
) {

    suspend fun fire() {
        clicks.forEach {
            it.wasInstallClickTracked = true
            manager.rewardDataSource.insertReward(it)
        }
    }
}
