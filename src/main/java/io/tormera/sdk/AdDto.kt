package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Data-Transfer-Object for the ad information.
 *
 * @property id Ad identifier
 * @property tracker Tracking information of the ad
 * @property config Ad configuration
 */
internal data class AdDto(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String? = null,
    @SerializedName("ad_type") val adType: String? = null,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("uri") val uri: UrlsDTO? = null,
    @SerializedName("tracker") val tracker: TrackerDto? = null,
    @SerializedName("config") val config: AdConfigDTO? = null,
    @SerializedName("auction") val auction: AuctionDTO? = null,
    @SerializedName("target_app_meta") val targetApp: TargetAppDTO? = null,
    @SerializedName("in_app_purchase_meta") val inAppPurchase: InAppPurchaseDTO? = null,
    @SerializedName("campaign_id") val campaignId: String? = null
)
