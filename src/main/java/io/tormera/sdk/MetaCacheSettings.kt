/*
 * Exposes typed flags and numbers read from the meta record in the reward repository, using fixed
 * defaults whenever the record or a field is missing.
 */
package io.tormera.sdk

class MetaCacheSettings(
    private val metaCache: RewardRepository
) {

    val isDebugEnabled: Boolean
        get() = settings?.playbackSkipInterstitialLoadingEnabled == true

    val isTrackingEnabled: Boolean
        get() = settings?.playbackSkipRewardedLoadingEnabled == true

    val cacheTtlSeconds: Int
        get() = settings?.playbackSkipButtonInterstitialDelaySeconds ?: 5

    val timeoutSeconds: Int
        get() = settings?.playbackSkipButtonRewardedDelaySeconds ?: 30

    /**
     * Calls the repository again on every property access, so each value reflects the currently
     * stored meta and nothing is cached here.
     */
    internal val settings: MetaDto?
        get() = metaCache.get()

    val isAdsEnabled: Boolean
        get() = settings?.adAutoAppSheetEnabled == true

    val isInterstitialEnabled: Boolean
        get() = settings?.adCompletionAutoSkipInterstitialEnabled == true

    val isRewardEnabled: Boolean
        get() = settings?.adCompletionInterstitialClaimOnlineCtaEnabled == true

    /**
     * Comparing with != false makes a missing meta or a null field count as enabled; only an
     * explicit false turns this off.
     */
    val isBannerEnabled: Boolean
        get() = settings?.adCompletionRewardedClaimOnlineCtaEnabled != false // default true

    val isVideoPreloadEnabled: Boolean
        get() = settings?.claimRewardAutomaticAppSheetEnabled == true

    val retryLimit: Int
        get() = settings?.bannerAdRollerTimeoutSeconds ?: 20

    val isMuteEnabled: Boolean
        get() = settings?.claimRewardStoringEnabled != false // default true

}
