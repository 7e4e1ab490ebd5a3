package io.tormera.sdk

/**
 * Dependencies handed to the claim-reward activity, identified by [id].
 */
internal data class ClaimRewardActivityCommunication(
    val monitor: BreathMonitor,
    val configProvider: MetaCacheSettings,
    val appStoreManager: RewardAppStoreManager,
    val inAppPurchaseManager: RewardInAppPurchaseManager,
    val appSheetDisplayController: AppSheetDisplayController,
    val repository: AdRepository,
    val rewardsManager: RewardsManager,
    val rewards: List<Reward>,
    val listener: ClaimRewardsListener,
    val imageLoader: ImageSource,
    val closed: () -> Unit,
    val id: String,
)
