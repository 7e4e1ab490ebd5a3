/*
 * Migrates rewards in one read-then-write pass. The full list from getAllRewards goes unchanged
 * into updateAllRewards, so any conversion is done by the data source when it writes.
 */
package io.tormera.sdk

internal class StorableRewardMigration {
    companion object {
        /**
         * Reads all stored rewards and writes them back through the data source.
         */
        suspend fun migrateRewards(
            rewardDataSource: RewardDataSource, logger: Logger
        ) {
            logger.v("StorableRewardMigration", "Starting rewards migration...")

            val all = rewardDataSource.getAllRewards()

            rewardDataSource.updateAllRewards(all)

            logger.v("StorableRewardMigration", "Rewards migration complete.")
        }
    }
}
