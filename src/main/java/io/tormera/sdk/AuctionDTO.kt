/*
 * Holds an auction bid's nullable CPI, CPM and platform values.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AuctionDTO(
    @SerializedName("bid_cpi") val bidCpi: Double?,
    @SerializedName("bid_cpm") val bidCpm: Int?,
    @SerializedName("platform") val platform: String?
)
