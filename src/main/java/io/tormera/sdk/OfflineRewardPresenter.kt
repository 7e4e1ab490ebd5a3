/*
 * Opens the offline rewards screen. presentOfflineReward takes the unclaimed rewards, those with an
 * in-app purchase first, and hands them to ClaimRewardActivity together with everything the screen
 * needs. As FullscreenAdLauncher does for AdActivity, the handoff goes through CommunicationRegistry, keyed
 * by a random id that travels in the Intent. onEnd runs when the screen has closed.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import java.util.UUID
import kotlinx.coroutines.Dispatchers

internal class OfflineRewardPresenter(
    private val monitor: BreathMonitor,
    private val repository: AdRepository,
    private val rewardsManager: RewardsManager,
    private val appSheetDisplayController: AppSheetDisplayController,
    private val configProvider: MetaCacheSettings,
    private val imageLoader: ImageSource,
    private val adTrackerFilter: AdTrackerFilter,
    private val appStore: AppStore,
    private val inAppPurchaseManager: InAppPurchaseManager,
    private val logger: Logger,
) {

    /**
     * With no unclaimed reward the screen still starts; it then fails with NO_UNCLAIMED_REWARDS.
     */
    suspend fun presentOfflineReward(activity: Activity, listener: ClaimRewardsListener, onEnd: () -> Unit) {
        val rewards = rewardsManager.rewards().filter { !it.claimed }.sortedWith(NullLastComparator())
        logger.v { "presentOfflineReward - rewards = ${rewards.size}" }
        val communication = ClaimRewardActivityCommunication(
            monitor = monitor,
            configProvider = configProvider,
            appStoreManager = RewardAppStoreManager(
                TaggedLogger(RewardAppStoreManager::class), repository, adTrackerFilter, appStore, Dispatchers.IO, Dispatchers.Main,
            ),
            inAppPurchaseManager = RewardInAppPurchaseManager(
                TaggedLogger(RewardInAppPurchaseManager::class), repository, adTrackerFilter, inAppPurchaseManager, Dispatchers.IO,
            ),
            appSheetDisplayController = appSheetDisplayController,
            repository = repository,
            rewardsManager = rewardsManager,
            rewards = rewards,
            listener = listener,
            imageLoader = imageLoader,
            closed = onEnd,
            id = UUID.randomUUID().toString(),
        )
        CommunicationRegistry.items[communication.id] = communication

        val intent = Intent(activity, ClaimRewardActivity::class.java)
        intent.putExtra("CLAIM_REWARD_ID_INTENT_KEY", communication.id)
        activity.startActivity(intent)
        listener.onRewardScreenShown()
    }
}
