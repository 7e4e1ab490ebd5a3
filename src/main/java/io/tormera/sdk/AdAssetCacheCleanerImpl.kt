/*
 * Removes cached data tied to ads and rewards: asset directories, icon images and app-sheet
 * entries. cleanOutdatedAdsCache and cleanClaimedRewardIcons both pass icon names to cleanImageCache. That
 * method rereads current stored ads and unclaimed rewards and deletes only the icons that neither
 * still uses. cleanAppSheetCache runs the same kind of check on app-sheet cache keys, picks its sources
 * from the config flags, and queues the result on appSheetRepository instead of deleting it
 * directly.
 */
package io.tormera.sdk

internal class AdAssetCacheCleanerImpl(
    private val configProvider: MetaCacheSettings,
    private val assetCache: ResourceStore,
    private val imageCache: ImageCache,
    private val adRepository: AdvertisingRepository,
    private val rewardRepository: RewardDataSource,
    private val appSheetRepository: PendingQueue,
    private val logger: Logger,
) : AdAssetCacheCleaner {

    override suspend fun cleanOutdatedAdsCache(advertisings: List<Advertising>) {
        logger.debug("cleanOutdatedAdsCache", "[adIds=${advertisings.joinToString { it.adId }}]")

        assetCache.deleteAssetDirectories(advertisings.map { it.adId })

        // Duplicates are dropped so an icon shared by several ads is checked and deleted once.
        val iconsForDeletion = advertisings.getIconUrls().distinct()

        cleanImageCache(iconsForDeletion)
    }

    override suspend fun cleanClaimedRewardIcons(rewards: List<Reward>) {
        logger.debug("cleanClaimedRewardIcons", "[adIds=${rewards.joinToString { it.id }}]")

        val iconsForDeletion = rewards.mapNotNull { it.advertising.getIconUrl() }

        // With no icons, neither the ad repository nor the reward repository is read.
        if (iconsForDeletion.isNotEmpty()) {
            cleanImageCache(iconsForDeletion)
        }
    }

    override suspend fun cleanAppSheetCache() {
        // An empty app-sheet repository ends the run before any repository is read.
        if (appSheetRepository.size <= 0) {
            return
        }

        val requestedAdvertisings = adRepository.loadItems()

        // Keys of outdated ads are candidates for deletion, and keys of current ads protect any
        // candidate they share.
        val deletedAdAssetsCacheKeys = requestedAdvertisings
            .filter { it.isOutdated }
            .getAssetsCacheKeys()
        val notDeletedAdAssetsCacheKeys = requestedAdvertisings
            .filter { !it.isOutdated }
            .getAssetsCacheKeys()

        val allRewards = rewardRepository.getAllRewards()

        fun List<Reward>.getAppSheetCacheKeys() = mapNotNull { it.advertising.targetApp?.storeId }
        // Likewise, claimed rewards supply candidates and unclaimed rewards supply protected keys.
        val deletedRewardsAppSheetCacheKeys = allRewards
            .filter { it.claimed }
            .getAppSheetCacheKeys()
        val notDeletedRewardsAppSheetCacheKeys = allRewards
            .filter { !it.claimed }
            .getAppSheetCacheKeys()

        val claimRewardAppSheetEnabled = configProvider.isClaimRewardAutoAppSheetEnabled
                || configProvider.settings?.claimRewardTapAppSheetEnabled == true

        // Example: with ads enabled and both preload and tap off, only ad keys count, so an
        // outdated key also held by a current ad stays. With ads off and either feature on, only
        // reward keys count. Any other mix merges both sources and keeps a key still used by
        // either.
        val cacheKeysForDeletion = when {
            configProvider.isAutoAppSheetEnabled && !claimRewardAppSheetEnabled -> {
                deletedAdAssetsCacheKeys
                    .distinct()
                    .filter { it !in notDeletedAdAssetsCacheKeys }
            }

            !configProvider.isAutoAppSheetEnabled && claimRewardAppSheetEnabled -> {
                deletedRewardsAppSheetCacheKeys
                    .distinct()
                    .filter { it !in notDeletedRewardsAppSheetCacheKeys }
            }

            else -> {
                (deletedAdAssetsCacheKeys + deletedRewardsAppSheetCacheKeys)
                    .distinct()
                    .filter { it !in notDeletedAdAssetsCacheKeys && it !in notDeletedRewardsAppSheetCacheKeys }
            }
        }

        logger.debug("cleanAppSheetCache", "[cacheKeysForDeletion=${cacheKeysForDeletion.joinToString()}]")
        appSheetRepository.enqueue(cacheKeysForDeletion)
    }

    /**
     * Input names are filtered against fresh repository reads, so callers may pass icons that are
     * still in use.
     */
    private suspend fun cleanImageCache(iconsForDeletion: List<String>) {
        val notDeletedAdvertisings = adRepository.loadItems().filter { !it.isOutdated }
        val notClaimedRewards = rewardRepository.getRewards(false)

        fun List<Reward>.getIcons() = mapNotNull { it.advertising.getIconUrl() }

        val notClaimedRewardsIcons = notClaimedRewards.getIcons()
        val notDeletedIcons = notDeletedAdvertisings.getIconUrls()

        // Icons still referenced by a current stored ad or an unclaimed reward are kept
        val iconsForHardDeletion = iconsForDeletion.filter { icon ->
            icon !in notClaimedRewardsIcons && icon !in notDeletedIcons
        }

        logger.debug("cleanImageCache - iconsForDeletion = ${iconsForHardDeletion.joinToString()}")
        iconsForHardDeletion.forEach { imageCache.remove(it) }
    }

    /**
     * Ads without a target app add no key.
     */
    private fun List<Advertising>.getAssetsCacheKeys() = mapNotNull { it.targetApp?.storeId }

    private fun List<Advertising>.getIconUrls() = mapNotNull { it.getIconUrl() }
}
