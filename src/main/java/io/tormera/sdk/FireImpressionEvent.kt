/*
 * Flags each reward as having had its install opportunity tracked, then saves it through the
 * manager's reward data source, one reward at a time.
 */
package io.tormera.sdk

/**
 * Marks each reward as tracked and stores it, one after another.
 */
internal suspend fun fireImpressionEvent(impressions: List<Reward>, manager: BaseAppStoreManager) {
    impressions.forEach { impression ->
        impression.apply {
            wasInstallOpportunityTracked = true
            manager.rewardDataSource.insertReward(this)
        }
    }
}
