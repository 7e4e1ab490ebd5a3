/*
 * Exposes typed flags and numbers read from the meta record in the reward repository, using fixed
 * defaults whenever the record or a field is missing.
 */
package io.tormera.sdk

class MetaCacheSettings(
    private val metaCache: MetaProvider
) {

    val isSkipInterstitialLoadingEnabled: Boolean
        get() = settings?.playbackSkipInterstitialLoadingEnabled == true

    val isSkipRewardedLoadingEnabled: Boolean
        get() = settings?.playbackSkipRewardedLoadingEnabled == true

    val skipButtonInterstitialDelaySeconds: Int
        get() = settings?.playbackSkipButtonInterstitialDelaySeconds ?: 5

    val skipButtonRewardedDelaySeconds: Int
        get() = settings?.playbackSkipButtonRewardedDelaySeconds ?: 30

    /**
     * Calls the repository again on every property access, so each value reflects the currently
     * stored meta and nothing is cached here.
     */
    internal val settings: MetaDto?
        get() = metaCache.get()

    val isAutoAppSheetEnabled: Boolean
        get() = settings?.adAutoAppSheetEnabled == true

    val isInterstitialAutoSkipEnabled: Boolean
        get() = settings?.adCompletionAutoSkipInterstitialEnabled == true

    val isInterstitialClaimOnlineCtaEnabled: Boolean
        get() = settings?.adCompletionInterstitialClaimOnlineCtaEnabled == true

    /**
     * Comparing with != false makes a missing meta or a null field count as enabled; only an
     * explicit false turns this off.
     */
    val isRewardedClaimOnlineCtaEnabled: Boolean
        get() = settings?.adCompletionRewardedClaimOnlineCtaEnabled != false // default true

    val isClaimRewardAutoAppSheetEnabled: Boolean
        get() = settings?.claimRewardAutomaticAppSheetEnabled == true

    val bannerRollerTimeoutSeconds: Int
        get() = settings?.bannerAdRollerTimeoutSeconds ?: 20

    val isClaimRewardStoringEnabled: Boolean
        get() = settings?.claimRewardStoringEnabled != false // default true

}
