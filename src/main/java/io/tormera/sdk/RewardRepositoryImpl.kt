/*
 * Keeps rewards in the StorableReward table. Writes replace rows with the same id and go through
 * DatabaseStorage.insert, so table observers are told; getRewards(filter) returns the rewards whose
 * claimed flag equals filter.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableReward
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RewardRepositoryImpl(
    private val database: RewardDao,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : RewardDataSource {

    override suspend fun insertReward(reward: Reward) {
        logger.d("insertReward - id = ${reward.id}")
        database.insert(reward.toStorable())
    }

    override suspend fun getRewards(filter: Boolean): List<Reward> =
        getAllRewards().filter { it.claimed == filter }

    override suspend fun deleteReward(reward: Reward) {
        logger.d("deleteReward - id = ${reward.id}")
        database.deleteMultipleByIds(listOf(reward.id))
    }

    override suspend fun getAllRewards(): List<Reward> = database.fetchAll().map { it.toReward() }

    override suspend fun updateAllRewards(list: List<Reward>) {
        database.insert(*list.map { it.toStorable() }.toTypedArray())
    }

    override suspend fun deleteAll() {
        database.deleteAll()
    }

    /**
     * The delete runs on a new scope over ioDispatcher, so clear returns before the rows are gone.
     */
    override fun clear() {
        logger.d("clear()")
        CoroutineScope(ioDispatcher).launch {
            database.deleteAll()
        }
    }

    private fun Reward.toStorable() = StorableReward(
        id = id,
        adType = adType.name,
        claimed = claimed,
        timestamp = timestamp,
        clickSource = clickSource,
        wasInstallOpportunityTracked = wasInstallOpportunityTracked,
        wasInstallClickTracked = wasInstallClickTracked,
        advertising = advertising
    )

    private fun StorableReward.toReward() = Reward(
        id = id,
        adType = AdKind.valueOf(adType),
        claimed = claimed,
        timestamp = timestamp,
        advertising = advertising,
        clickSource = clickSource,
        wasInstallOpportunityTracked = wasInstallOpportunityTracked,
        wasInstallClickTracked = wasInstallClickTracked
    )
}
