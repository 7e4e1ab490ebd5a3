/*
 * One manifest fetch: asks the backend for the manifest, stores it with its token, meta and
 * tracker config, and notes the time of the sync. Its ads become Advertising, with the manifest's
 * global ad config filling what an ad leaves out. Stored ads the manifest no longer names are
 * marked outdated, their cached files are cleaned and their app sheets dropped; the new ads' app
 * sheets are queued, their assets and product details loaded, and all of them stored.
 */
package io.tormera.sdk

import android.content.Context
import com.google.gson.JsonPrimitive
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class ManifestInteractor(
    private val context: Context,
    private val manifestApi: ManifestService,
    private val repository: AdRepository,
    private val manifestStore: ManifestHolder,
    private val manifestCache: ManifestStateUpdater,
    private val generalStore: GeneralDataStore,
    private val cacheCleaner: AdAssetCacheCleaner,
    private val appSheetController: AppSheetDisplayController,
    private val assetLoader: AdvertisingLoader,
    private val dataLoader: AdvertisingLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun fetch(eventType: EventType) = withContext(dispatcher) {
        logger.d("fetch - eventType = ${eventType.lowerName}")
        val manifest = manifestApi.manifest(context)
        manifestStore.saveManifest(manifest)
        manifestCache.updateState(manifest)
        generalStore.state = generalStore.state.apply { timestampSinceLastSuccessfulManifestDataSync = Date().time }

        val global = manifest.config.ads.getGlobal()
        val ads = manifest.ads.orEmpty().map { it.toAdvertising(global) }
        val outdated = repository.repository.loadItems()
            .filter { stored -> !stored.isOutdated && ads.none { it.id == stored.id } }
            .onEach { it.isOutdated = true }
        // Stored as outdated first: the cleaner keeps only what current ads and unclaimed rewards still use.
        repository.repository.insertItems(outdated)
        cacheCleaner.cleanOutdatedAdsCache(outdated)
        appSheetController.removeItems(outdated)
        appSheetController.addItems(ads)
        repository.repository.insertItems(dataLoader.loadAdvertisings(assetLoader.loadAdvertisings(ads)!!)!!)
        logger.d("fetch - ads = ${ads.size}, outdated = ${outdated.size}")
    }

    private fun AdDto.toAdvertising(global: AdConfigDTO.ConfigDTO): Advertising {
        val adConfig = config?.config
        val skipEnabled = adConfig?.skipEnabled ?: global.skipEnabled
        return Advertising(
            id = id,
            // Read through the enum's own names, so "1" still means VAST.
            type = type?.let { ServiceRegistry.gson.fromJson(JsonPrimitive(it), Advertising.AdType::class.java) },
            contentType = contentType.orEmpty(),
            duration = duration ?: 0,
            source = AdvertisingSource(uri?.high.orEmpty(), uri?.med.orEmpty(), uri?.low.orEmpty()),
            tracker = AdvertisingTracker(
                tracker?.impression.orEmpty(), tracker?.rewardClick.orEmpty(),
                tracker?.rewardImpression.orEmpty(), tracker?.skip.orEmpty(), tracker?.adReward.orEmpty(),
                tracker?.videoStart.orEmpty(), tracker?.video1stQuartile.orEmpty(),
                tracker?.videoMidpoint.orEmpty(), tracker?.video3rdQuartile.orEmpty(), tracker?.videoEnd.orEmpty()
            ),
            config = AdvertisingConfig(
                cpi = config?.cpi ?: 0.0,
                skip = if (skipEnabled == true) AdvertisingConfig.Skip(
                    adConfig?.skipCountdown ?: global.skipCountdown ?: 0,
                    adConfig?.skipDelay ?: global.skipDelay ?: 0
                ) else null,
                prompt = AdvertisingConfig.Prompt(
                    adConfig?.promptPlayback ?: global.promptPlayback ?: false,
                    adConfig?.promptDismiss ?: global.promptDismiss ?: false
                ),
                audioMuted = adConfig?.audioMuted ?: global.audioMuted ?: false
            ),
            auction = AdvertisingAuction(auction?.bidCpi ?: 0.0, auction?.bidCpm ?: 0, auction?.platform.orEmpty()),
            targetApp = targetApp?.let { TargetApp(it.storeId, it.storeName.orEmpty(), it.iconUrl) },
            inAppPurchase = inAppPurchase?.let { iap ->
                InAppPurchase.NotLoaded(
                    iap.productId,
                    InAppPurchaseType.entries.first { it.apiValue == iap.productType },
                    iap.iconUrl
                )
            },
            campaignId = campaignId,
            isOutdated = false,
            asset = Advertising.Asset.EmptyAsset
        )
    }
}
