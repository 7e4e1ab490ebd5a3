/*
 * Keeps the manifest's ads in the StorableAdvertising table. Writes replace rows with the same id
 * and go through DatabaseStorage.insert, so table observers are told. Pending ads are current ads
 * whose asset is not yet on disk; completed ads are current ads whose asset is.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableAdvertising
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every read goes through loadItems, so the pending and completed lists are filtered copies of the
 * full table. The two private mappers below convert between Advertising and StorableAdvertising,
 * and each one must mirror the other field for field.
 */
internal class AdvertisingRepositoryImpl(
    private val database: AdvertisingDao,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : AdvertisingRepository {

    /**
     * Each item is converted with toStorable, and all of them go to one insert call as varargs. An
     * empty list still makes that call, with no rows.
     */
    override suspend fun insertItems(items: List<Advertising>) {
        logger.d("insertItems - ids = ${items.map { it.id }}")
        database.insert(*items.map { it.toStorable() }.toTypedArray())
    }

    /**
     * Update has no separate path. It runs the same insert, so updating and inserting the same
     * list write the same rows.
     */
    override suspend fun updateItems(items: List<Advertising>) = insertItems(items)

    /**
     * A row whose source, tracker, config or auction is null throws a NullPointerException from
     * the !! in toAdvertising, and that fails the whole load.
     */
    override suspend fun loadItems(): List<Advertising> = database.fetchAll().map { it.toAdvertising() }

    /**
     * Pending and completed share the isOutdated check, so an outdated ad is in neither list. Any
     * ad whose asset is not a PathAsset, such as an EmptyAsset or an ErrorAsset, counts as
     * pending.
     */
    override suspend fun fetchPendingItems(): List<Advertising> =
        loadItems().filter { !it.isOutdated && it.asset !is Advertising.Asset.PathAsset }

    /**
     * For example, three current ads holding a PathAsset, an ErrorAsset and an EmptyAsset give one
     * completed ad and two pending ones.
     */
    override suspend fun fetchCompletedItems(): List<Advertising> =
        loadItems().filter { !it.isOutdated && it.asset is Advertising.Asset.PathAsset }

    /**
     * The delete runs on a new scope over ioDispatcher, so clear returns before the rows are gone.
     */
    override fun clear() {
        logger.d("clear()")
        // The scope is created on each call and not stored, so nothing here awaits or cancels the
        // delete.
        CoroutineScope(ioDispatcher).launch {
            database.deleteAll()
        }
    }

    /**
     * A null type is stored as an empty string, and it reads back as null because no enum entry
     * has that name. The asset collapses to three forms: a path, a missing flag for ErrorAsset, or
     * an empty StorableAdAsset for any other asset.
     */
    private fun Advertising.toStorable() = StorableAdvertising(
        id = id,
        type = type?.name.orEmpty(),
        contentType = contentType,
        duration = duration,
        source = StorableAdSource(source.high, source.med, source.low),
        tracker = with(tracker) {
            // The arguments are positional, so their order must match StorableAdTracker's
            // parameters and the read side in toAdvertising.
            StorableAdTracker(
                impression.toTypedArray(), rewardClick.toTypedArray(), rewardImpression.toTypedArray(),
                skip.toTypedArray(), adReward.toTypedArray(), videoStart.toTypedArray(),
                video1stQuartile.toTypedArray(), videoMidpoint.toTypedArray(),
                video3rdQuartile.toTypedArray(), videoEnd.toTypedArray()
            )
        },
        config = StorableAdConfig(config.cpi, config.skip, config.prompt, config.audioMuted),
        auction = StorableAdAuction(auction.bidCpi, auction.bidCpm, auction.platform),
        targetApp = targetApp?.let { StorableTargetApp(it.storeId, it.iconUrl, it.storeName) },
        inAppPurchase = inAppPurchase?.let {
            // Only InAppPurchase.Loaded supplies name, price, description, priceMicros,
            // currencyCode and offerToken. Any other subtype is stored as NOT_LOADED with those
            // six fields null.
            val loaded = it as? InAppPurchase.Loaded
            StorableInAppPurchase(
                it.productId, it.type, it.iconUrl,
                if (loaded != null) PurchaseState.LOADED else PurchaseState.NOT_LOADED,
                loaded?.name, loaded?.price, loaded?.description,
                loaded?.priceMicros, loaded?.currencyCode, loaded?.offerToken
            )
        },
        asset = when (val asset = asset) {
            is Advertising.Asset.PathAsset -> StorableAdAsset(assetPath = asset.assetPath)
            is Advertising.Asset.ErrorAsset -> StorableAdAsset(isMissing = true)
            else -> StorableAdAsset()
        },
        campaignId = campaignId,
        isOutdated = isOutdated
    )

    /**
     * The type is matched by enum name, and an unknown name becomes null instead of failing.
     */
    private fun StorableAdvertising.toAdvertising() = Advertising(
        id = id,
        type = Advertising.AdType.entries.firstOrNull { it.name == type },
        contentType = contentType,
        duration = duration,
        source = source!!.let { AdvertisingSource(it.high, it.med, it.low) },
        tracker = tracker!!.let {
            AdvertisingTracker(
                it.impression.toList(), it.rewardClick.toList(), it.rewardImpression.toList(),
                it.skip.toList(), it.adReward.toList(), it.videoStart.toList(),
                it.video1stQuartile.toList(), it.videoMidpoint.toList(),
                it.video3rdQuartile.toList(), it.videoEnd.toList()
            )
        },
        config = config!!.let { AdvertisingConfig(it.cpi, it.skip, it.prompt, it.audioMuted) },
        auction = auction!!.let { AdvertisingAuction(it.bidCpi, it.bidCpm, it.platform) },
        targetApp = targetApp?.let { TargetApp(it.storeId, it.storeName.orEmpty(), it.iconUrl) },
        inAppPurchase = inAppPurchase?.let {
            // The stored state alone picks the subtype, so Loaded and NotLoaded survive the round
            // trip. A null stored name becomes an empty string in Loaded.
            if (it.state == PurchaseState.LOADED) {
                InAppPurchase.Loaded(
                    it.productId, it.type, it.iconUrl, it.name.orEmpty(), it.price,
                    it.description, it.priceMicros, it.currencyCode, it.offerToken
                )
            } else {
                InAppPurchase.NotLoaded(it.productId, it.type, it.iconUrl)
            }
        },
        campaignId = campaignId,
        isOutdated = isOutdated,
        asset = when {
            // A stored path wins over the missing flag. The message an ErrorAsset carried is never
            // written, so ErrorAsset is rebuilt with a fixed one.
            asset?.assetPath != null -> Advertising.Asset.PathAsset(asset.assetPath)
            asset?.isMissing == true -> Advertising.Asset.ErrorAsset("")
            else -> Advertising.Asset.EmptyAsset
        }
    )
}
