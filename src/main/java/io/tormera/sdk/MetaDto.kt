/*
 * Holds one settings record as plain mutable properties, each tagged with a SerializedName key, and
 * gives it value semantics through hand-written equals, hashCode and toString. An instance starts
 * empty from the no-argument constructor and is filled by assignment. All three methods walk the
 * same forty-two properties in declaration order. Adding, removing or renaming a property
 * therefore means changing the property list, equals, hashCode and toString together, or equal
 * objects can hash differently and printed output goes stale.
 */
package io.tormera.sdk

import java.util.ArrayList
import com.google.gson.annotations.SerializedName

internal class MetaDto {

    /**
     * The explicit no-argument constructor leaves every nullable property null and both lateinit
     * strings unassigned; nothing is validated here, so whoever builds an instance decides which
     * settings ever get values.
     */
    constructor() : super() {
    }

    /**
     * Apart from appId and appStoreId, every property is nullable with a null default, so null
     * marks a setting that was never supplied. equals treats null, false and 0 as three different
     * values. hashCode maps null to 0, the same contribution as an Int of 0, which only causes a
     * hash collision, never equality.
     */
    @SerializedName("ttl")
    internal var ttl: Int? = null
    @SerializedName("created_timestamp")
    internal var createdTimestamp: Long? = null
    /**
     * appId and appStoreId are lateinit non-null strings: until both are assigned, any read throws
     * UninitializedPropertyAccessException, including the reads inside equals, hashCode and
     * toString, so logging or comparing a half-filled instance fails.
     */
    @SerializedName("app_id")
    internal lateinit var appId: String
    @SerializedName("app_store_id")
    internal lateinit var appStoreId: String
    @SerializedName("title")
    internal var title: String? = null
    @SerializedName("platform")
    internal var platform: String? = null
    @SerializedName("bundle_id")
    internal var bundleId: String? = null
    @SerializedName("publisher_id")
    internal var publisherId: String? = null
    @SerializedName("publisher_name")
    internal var publisherName: String? = null
    @SerializedName("user_agent")
    internal var userAgent: String? = null
    @SerializedName("region")
    internal var region: String? = null
    @SerializedName("test_mode_enabled")
    internal var testModeEnabled: Boolean? = null
    @SerializedName("ad_auto_appsheet_enabled")
    internal var adAutoAppSheetEnabled: Boolean? = null
    @SerializedName("is_fullscreen_cta_enabled")
    internal var isFullscreenCtaEnabled: Boolean? = null
    @SerializedName("playback_mute_by_default_enabled")
    internal var playbackMuteByDefaultEnabled: Boolean? = null
    /**
     * The key here is playback_skip_delay with no rewarded qualifier, while the interstitial
     * counterpart two properties later uses playback_skip_interstitial_delay; the Kotlin names add
     * Button, Rewarded and Seconds, which the keys do not carry.
     */
    @SerializedName("playback_skip_delay")
    internal var playbackSkipButtonRewardedDelaySeconds: Int? = null
    @SerializedName("playback_skip_rewarded_loading_enabled")
    internal var playbackSkipRewardedLoadingEnabled: Boolean? = null
    @SerializedName("playback_skip_interstitial_delay")
    internal var playbackSkipButtonInterstitialDelaySeconds: Int? = null
    @SerializedName("playback_skip_interstitial_loading_enabled")
    internal var playbackSkipInterstitialLoadingEnabled: Boolean? = null
    @SerializedName("playback_online_enabled")
    internal var playbackOnlineEnabled: Boolean? = null
    @SerializedName("playback_offline_enabled")
    internal var playbackOfflineEnabled: Boolean? = null
    @SerializedName("playback_close_after_purchase_enabled")
    internal var playbackCloseAfterPurchaseEnabled: Boolean? = null
    @SerializedName("ad_completion_autoskip_interstitial_enabled")
    internal var adCompletionAutoSkipInterstitialEnabled: Boolean? = null
    /**
     * Key and property name diverge the same way here: the key
     * ad_completion_claim_online_cta_enabled has no rewarded qualifier, whereas the interstitial
     * flag below spells out interstitial in both its key and its name.
     */
    @SerializedName("ad_completion_claim_online_cta_enabled")
    internal var adCompletionRewardedClaimOnlineCtaEnabled: Boolean? = null
    @SerializedName("ad_completion_interstitial_claim_online_cta_enabled")
    internal var adCompletionInterstitialClaimOnlineCtaEnabled: Boolean? = null
    @SerializedName("ad_completion_automatic_appsheet_delay")
    internal var adCompletionAutomaticAppSheetDelaySeconds: Int? = null
    @SerializedName("ad_completion_close_delay")
    internal var adCompletionCloseButtonDelaySeconds: Int? = null
    @SerializedName("ad_completion_offline_close_delay")
    internal var adCompletionOfflineCloseButtonDelaySeconds: Int? = null
    @SerializedName("claim_reward_automatic_appsheet_delay")
    internal var claimRewardAutomaticAppSheetDelaySeconds: Int? = null
    @SerializedName("claim_reward_combine_rewards_enabled")
    internal var claimRewardCombineRewardsEnabled: Boolean? = null
    @SerializedName("claim_reward_close_enabled")
    internal var claimRewardCloseButtonEnabled: Boolean? = null
    @SerializedName("claim_reward_close_delay")
    internal var claimRewardCloseButtonDelaySeconds: Int? = null
    @SerializedName("claim_reward_storing_enabled")
    internal var claimRewardStoringEnabled: Boolean? = null
    @SerializedName("banner_ad_roller_timeout_seconds")
    internal var bannerAdRollerTimeoutSeconds: Int? = null
    @SerializedName("backend_adjust_events_enabled")
    internal var backendAdjustAdEventsEnabled: Boolean? = null
    @SerializedName("backend_appsflyer_events_enabled")
    internal var backendAppsflyerAdEventsEnabled: Boolean? = null
    @SerializedName("is_event_detailed_reason_enabled")
    internal var isEventDetailedReasonEnabled: Boolean? = null
    @SerializedName("claim_reward_automatic_appsheet_enabled")
    internal var claimRewardAutomaticAppSheetEnabled: Boolean? = null
    @SerializedName("give_offline_reward_for_app_force_close")
    internal var giveOfflineRewardForAppForceClose: Boolean? = null
    @SerializedName("claim_reward_tap_appsheet_enabled")
    internal var claimRewardTapAppSheetEnabled: Boolean? = null
    /**
     * A mutable java.util.ArrayList of strings, null when absent. equals and hashCode compare it
     * element by element in order, so the same events in another order make two instances unequal.
     * Mutating the list after the object is stored in a hash-based collection changes its hash.
     */
    @SerializedName("external_analytics_events")
    internal var externalAnalyticsEvents: ArrayList<String>? = null
    @SerializedName("is_external_analytics_enabled")
    internal var isExternalAnalyticsEnabled: Boolean? = null
    /**
     * Compares property by property in declaration order and returns false at the first mismatch.
     * Kotlin's != is null-safe and calls equals on boxed values: two nulls are equal, a null
     * against a value is not, and Int? values compare by value, not by reference.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        // MetaDto is final by Kotlin default, so this is check admits only MetaDto itself, which
        // keeps equals symmetric.
        if(other !is MetaDto) return false
        if(ttl != other.ttl) return false
        if(createdTimestamp != other.createdTimestamp) return false
        // Reads the lateinit strings on both sides, so once the check gets this far, comparing
        // against an instance whose appId or appStoreId was never assigned throws instead of
        // returning false.
        if(appId != other.appId) return false
        if(appStoreId != other.appStoreId) return false
        if(title != other.title) return false
        if(platform != other.platform) return false
        if(bundleId != other.bundleId) return false
        if(publisherId != other.publisherId) return false
        if(publisherName != other.publisherName) return false
        if(userAgent != other.userAgent) return false
        if(region != other.region) return false
        if(testModeEnabled != other.testModeEnabled) return false
        if(adAutoAppSheetEnabled != other.adAutoAppSheetEnabled) return false
        if(isFullscreenCtaEnabled != other.isFullscreenCtaEnabled) return false
        if(playbackMuteByDefaultEnabled != other.playbackMuteByDefaultEnabled) return false
        if(playbackSkipButtonRewardedDelaySeconds != other.playbackSkipButtonRewardedDelaySeconds) return false
        if(playbackSkipRewardedLoadingEnabled != other.playbackSkipRewardedLoadingEnabled) return false
        if(playbackSkipButtonInterstitialDelaySeconds != other.playbackSkipButtonInterstitialDelaySeconds) return false
        if(playbackSkipInterstitialLoadingEnabled != other.playbackSkipInterstitialLoadingEnabled) return false
        if(playbackOnlineEnabled != other.playbackOnlineEnabled) return false
        if(playbackOfflineEnabled != other.playbackOfflineEnabled) return false
        if(playbackCloseAfterPurchaseEnabled != other.playbackCloseAfterPurchaseEnabled) return false
        if(adCompletionAutoSkipInterstitialEnabled != other.adCompletionAutoSkipInterstitialEnabled) return false
        if(adCompletionRewardedClaimOnlineCtaEnabled != other.adCompletionRewardedClaimOnlineCtaEnabled) return false
        if(adCompletionInterstitialClaimOnlineCtaEnabled != other.adCompletionInterstitialClaimOnlineCtaEnabled) return false
        if(adCompletionAutomaticAppSheetDelaySeconds != other.adCompletionAutomaticAppSheetDelaySeconds) return false
        if(adCompletionCloseButtonDelaySeconds != other.adCompletionCloseButtonDelaySeconds) return false
        if(adCompletionOfflineCloseButtonDelaySeconds != other.adCompletionOfflineCloseButtonDelaySeconds) return false
        if(claimRewardAutomaticAppSheetDelaySeconds != other.claimRewardAutomaticAppSheetDelaySeconds) return false
        if(claimRewardCombineRewardsEnabled != other.claimRewardCombineRewardsEnabled) return false
        if(claimRewardCloseButtonEnabled != other.claimRewardCloseButtonEnabled) return false
        if(claimRewardCloseButtonDelaySeconds != other.claimRewardCloseButtonDelaySeconds) return false
        if(claimRewardStoringEnabled != other.claimRewardStoringEnabled) return false
        if(bannerAdRollerTimeoutSeconds != other.bannerAdRollerTimeoutSeconds) return false
        if(backendAdjustAdEventsEnabled != other.backendAdjustAdEventsEnabled) return false
        if(backendAppsflyerAdEventsEnabled != other.backendAppsflyerAdEventsEnabled) return false
        if(isEventDetailedReasonEnabled != other.isEventDetailedReasonEnabled) return false
        if(claimRewardAutomaticAppSheetEnabled != other.claimRewardAutomaticAppSheetEnabled) return false
        if(giveOfflineRewardForAppForceClose != other.giveOfflineRewardForAppForceClose) return false
        if(claimRewardTapAppSheetEnabled != other.claimRewardTapAppSheetEnabled) return false
        if(externalAnalyticsEvents != other.externalAnalyticsEvents) return false
        if(isExternalAnalyticsEnabled != other.isExternalAnalyticsEnabled) return false
        return true
    }
    /**
     * Folds each property into result with the usual multiply-by-31 step, in the same order equals
     * checks them, so equal instances always hash equally. A null contributes 0: for example, ttl
     * = 2 and createdTimestamp = null give 2 after the first line and 31 * 2 + 0 = 62 after the
     * second, before appId's hash is added.
     */
    override fun hashCode(): Int {
        var result = ttl?.hashCode() ?: 0
        result = 31 * result + (createdTimestamp?.hashCode() ?: 0)
        // No null guard is needed because appId is non-null, but reading it throws if it was never
        // assigned.
        result = 31 * result + appId.hashCode()
        result = 31 * result + appStoreId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (platform?.hashCode() ?: 0)
        result = 31 * result + (bundleId?.hashCode() ?: 0)
        result = 31 * result + (publisherId?.hashCode() ?: 0)
        result = 31 * result + (publisherName?.hashCode() ?: 0)
        result = 31 * result + (userAgent?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        // A non-null Boolean hashes as on the JVM, 1231 for true and 1237 for false, so null,
        // false and true each contribute a different amount here.
        result = 31 * result + (testModeEnabled?.hashCode() ?: 0)
        result = 31 * result + (adAutoAppSheetEnabled?.hashCode() ?: 0)
        result = 31 * result + (isFullscreenCtaEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackMuteByDefaultEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipButtonRewardedDelaySeconds?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipRewardedLoadingEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipButtonInterstitialDelaySeconds?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipInterstitialLoadingEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackOnlineEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackOfflineEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackCloseAfterPurchaseEnabled?.hashCode() ?: 0)
        result = 31 * result + (adCompletionAutoSkipInterstitialEnabled?.hashCode() ?: 0)
        result = 31 * result + (adCompletionRewardedClaimOnlineCtaEnabled?.hashCode() ?: 0)
        result = 31 * result + (adCompletionInterstitialClaimOnlineCtaEnabled?.hashCode() ?: 0)
        result = 31 * result + (adCompletionAutomaticAppSheetDelaySeconds?.hashCode() ?: 0)
        result = 31 * result + (adCompletionCloseButtonDelaySeconds?.hashCode() ?: 0)
        result = 31 * result + (adCompletionOfflineCloseButtonDelaySeconds?.hashCode() ?: 0)
        result = 31 * result + (claimRewardAutomaticAppSheetDelaySeconds?.hashCode() ?: 0)
        result = 31 * result + (claimRewardCombineRewardsEnabled?.hashCode() ?: 0)
        result = 31 * result + (claimRewardCloseButtonEnabled?.hashCode() ?: 0)
        result = 31 * result + (claimRewardCloseButtonDelaySeconds?.hashCode() ?: 0)
        result = 31 * result + (claimRewardStoringEnabled?.hashCode() ?: 0)
        result = 31 * result + (bannerAdRollerTimeoutSeconds?.hashCode() ?: 0)
        result = 31 * result + (backendAdjustAdEventsEnabled?.hashCode() ?: 0)
        result = 31 * result + (backendAppsflyerAdEventsEnabled?.hashCode() ?: 0)
        result = 31 * result + (isEventDetailedReasonEnabled?.hashCode() ?: 0)
        result = 31 * result + (claimRewardAutomaticAppSheetEnabled?.hashCode() ?: 0)
        result = 31 * result + (giveOfflineRewardForAppForceClose?.hashCode() ?: 0)
        result = 31 * result + (claimRewardTapAppSheetEnabled?.hashCode() ?: 0)
        // The list's hash depends on element order, matching the order-sensitive comparison in
        // equals.
        result = 31 * result + (externalAnalyticsEvents?.hashCode() ?: 0)
        result = 31 * result + (isExternalAnalyticsEnabled?.hashCode() ?: 0)
        // Int arithmetic wraps silently on overflow after repeated multiplications by 31; the
        // result stays deterministic for equal inputs.
        return result
    }
    /**
     * Prints every property in declaration order through string templates, so nulls appear as null
     * and the list in its bracketed form. The printed class name MetaDTO and the label
     * isFullscreenCTAEnabled differ in capitalization from the declared names, which matters when
     * searching logs. Like equals and hashCode, it throws if either lateinit string is unset.
     */
    override fun toString(): String = "MetaDTO(ttl=$ttl, createdTimestamp=$createdTimestamp, appId=$appId, appStoreId=$appStoreId, title=$title, platform=$platform, bundleId=$bundleId, publisherId=$publisherId, publisherName=$publisherName, userAgent=$userAgent, region=$region, testModeEnabled=$testModeEnabled, adAutoAppSheetEnabled=$adAutoAppSheetEnabled, isFullscreenCTAEnabled=$isFullscreenCtaEnabled, playbackMuteByDefaultEnabled=$playbackMuteByDefaultEnabled, playbackSkipButtonRewardedDelaySeconds=$playbackSkipButtonRewardedDelaySeconds, playbackSkipRewardedLoadingEnabled=$playbackSkipRewardedLoadingEnabled, playbackSkipButtonInterstitialDelaySeconds=$playbackSkipButtonInterstitialDelaySeconds, playbackSkipInterstitialLoadingEnabled=$playbackSkipInterstitialLoadingEnabled, playbackOnlineEnabled=$playbackOnlineEnabled, playbackOfflineEnabled=$playbackOfflineEnabled, playbackCloseAfterPurchaseEnabled=$playbackCloseAfterPurchaseEnabled, adCompletionAutoSkipInterstitialEnabled=$adCompletionAutoSkipInterstitialEnabled, adCompletionRewardedClaimOnlineCtaEnabled=$adCompletionRewardedClaimOnlineCtaEnabled, adCompletionInterstitialClaimOnlineCtaEnabled=$adCompletionInterstitialClaimOnlineCtaEnabled, adCompletionAutomaticAppSheetDelaySeconds=$adCompletionAutomaticAppSheetDelaySeconds, adCompletionCloseButtonDelaySeconds=$adCompletionCloseButtonDelaySeconds, adCompletionOfflineCloseButtonDelaySeconds=$adCompletionOfflineCloseButtonDelaySeconds, claimRewardAutomaticAppSheetDelaySeconds=$claimRewardAutomaticAppSheetDelaySeconds, claimRewardCombineRewardsEnabled=$claimRewardCombineRewardsEnabled, claimRewardCloseButtonEnabled=$claimRewardCloseButtonEnabled, claimRewardCloseButtonDelaySeconds=$claimRewardCloseButtonDelaySeconds, claimRewardStoringEnabled=$claimRewardStoringEnabled, bannerAdRollerTimeoutSeconds=$bannerAdRollerTimeoutSeconds, backendAdjustAdEventsEnabled=$backendAdjustAdEventsEnabled, backendAppsflyerAdEventsEnabled=$backendAppsflyerAdEventsEnabled, isEventDetailedReasonEnabled=$isEventDetailedReasonEnabled, claimRewardAutomaticAppSheetEnabled=$claimRewardAutomaticAppSheetEnabled, giveOfflineRewardForAppForceClose=$giveOfflineRewardForAppForceClose, claimRewardTapAppSheetEnabled=$claimRewardTapAppSheetEnabled, externalAnalyticsEvents=$externalAnalyticsEvents, isExternalAnalyticsEnabled=$isExternalAnalyticsEnabled)"
}
