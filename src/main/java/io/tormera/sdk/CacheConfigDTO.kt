/*
 * Gson DTO for ad cache settings read from snake_case JSON keys. Every field is nullable and
 * defaults to null, so a missing key stays null.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class CacheConfigDTO(
    @SerializedName("max_ads") var maxAds: Int? = null,
    @SerializedName("max_size") var maxSize: Int? = null,
    @SerializedName("delay_session_start") var delaySessionStart: Int? = null,
    @SerializedName("force_fill") var forceFill: Boolean? = null,
    @SerializedName("force_refresh") var forceRefresh: Boolean? = null,
    @SerializedName("cellular_enabled") var cellularEnabled: Boolean? = null
)
