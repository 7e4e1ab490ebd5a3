/*
 * Keeps an in-memory list of rewards in step with the persistent reward store and pushes the
 * unclaimed ones to the content renderer. Writes, claims and deletes go to the repository first
 * and then call updateRewards, which either wipes everything when mute mode or offline playback is
 * off, or reloads the cache and preloads the renderer. The mutex guards only the cached list;
 * repository and ad-cache calls run outside it. A monitor callback also triggers refreshes when
 * the app is in the foreground with network available.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RewardsManager(
    monitor: BreathMonitor,
    private val repository: RewardDataSource,
    private val adAssetCacheCleaner: AdAssetCacheCleaner,
    private val appSheet: AppSheetDisplayController,
    private val configProvider: MetaCacheSettings,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) {

    private val mutex = Mutex()
    var rewards: List<Reward> = emptyList()
        private set
    /**
     * Each qualifying monitor event launches its own coroutine on ioDispatcher, so several
     * refreshes can run at once. Cleanup unregisters it.
     */
    var breathSubscription: CallbackRegistry.Registration? = monitor.register {
        logger.d("breath - $it")
        if (it.app.type == AppStateMonitor.AppState.StateType.FOREGROUND && it.network.isConnected) {
            CoroutineScope(ioDispatcher).launch { updateRewards() }
        }
    }

    init {
        // Field initializers run before init, so the observer is registered before the monitor
        // starts emitting.
        monitor.start()
    }

    suspend fun deleteReward(reward: Reward) {
        logger.d("deleteReward; id = ${reward.id}, advertising = ${reward.advertising}")
        repository.deleteReward(reward)
        adAssetCacheCleaner.cleanAppSheetCache()
        updateRewards()
    }

    suspend fun saveReward(reward: Reward) {
        logger.d("saveReward; id = ${reward.id}, advertising = ${reward.advertising}")
        // When mute mode is off the reward is dropped without being stored.
        if (!configProvider.isClaimRewardStoringEnabled) {
            logger.d("saveReward; !isClaimRewardStoringEnabled()")
            return
        }
        repository.insertReward(reward)
        updateRewards()
    }

    suspend fun rewards(): List<Reward> {
        logger.d("rewards(); Try access mutex to read")

        mutex.withLock {
            // Returns a snapshot copy, so later cache replacements don't change what the caller
            // holds.
            return rewards.toList()
        }
    }

    /**
     * For callers that cannot suspend: null when no reward is stored, else the ids split by claimed.
     */
    fun checkAvailableOfflineRewards(): TormeraRewards? = runBlocking { rewards() }
        .takeIf { it.isNotEmpty() }
        ?.let { all -> TormeraRewards(all.filter { it.claimed }.map { it.id }, all.filter { !it.claimed }.map { it.id }) }

    suspend fun updateCache(): Boolean {
        logger.d("updateCache")
        // The store read happens outside the lock; only the swap of the list is guarded.
        val newRewards = repository.getAllRewards()

        mutex.withLock {
            rewards = newRewards
        }

        return if (newRewards.isNotEmpty()) {
            logger.d("updateCache; rewards not empty")
            true
        } else {
            logger.d("updateCache; rewards empty")
            false
        }
    }

    suspend fun updateRewards() {
        logger.d("updateRewards")

        // Offline playback defaults to enabled when the settings don't say otherwise
        if (!configProvider.isClaimRewardStoringEnabled || configProvider.settings?.playbackOfflineEnabled == false) {
            logger.d("updateRewards; rewards update skipped at Mute mode")
            // While disabled, every refresh wipes the cache, the store and the advertising data.
            deleteAllRewards()
            return
        }

        val rewardsUpdated = updateCache()
        // An empty store skips the preload, so the renderer gets no call.
        if (!rewardsUpdated) return

        preloadUnclaimedRewardsAppSheet()
    }


    suspend fun claimMultiple(rewardList: List<Reward>) {
        logger.d("claimMultiple; rewardsIds = ${rewardList.joinToString { reward -> reward.id }}")

        if (!configProvider.isClaimRewardStoringEnabled) {
            logger.d("claimMultiple; !isClaimRewardStoringEnabled()")
            return
        }

        // apply changes the caller's own Reward objects, so the claimed flag is visible to them
        // too.
        rewardList.forEach { repository.insertReward(it.apply { claimed = true }) }
        adAssetCacheCleaner.cleanClaimedRewardIcons(rewardList)
        adAssetCacheCleaner.cleanAppSheetCache()
        updateRewards()
    }

    suspend fun preloadUnclaimedRewardsAppSheet() {
        logger.d("preloadUnclaimedRewardsAppSheet")
        val cachedRewards = mutex.withLock {
            rewards.toList()
        }
        val unclaimedRewards = cachedRewards.filter { !it.claimed }
        appSheet.addRewards(unclaimedRewards)
        logger.d("preloadUnclaimedRewardsAppSheet; unclaimedRewards count: ${unclaimedRewards.size}")
    }

    suspend fun deleteAllRewards() {
        logger.d("deleteAllRewards")
        mutex.withLock {
            // The memory cache is cleared first, so rewards() returns empty even before the store
            // deletion finishes.
            rewards = emptyList()
        }

        repository.deleteAll()
        adAssetCacheCleaner.cleanAppSheetCache()
    }

}
