/*
 * A Gson bid record in which each property accepts its full JSON name or a one-letter alternate
 * key.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AdvertisingAuction(
    @field:SerializedName(value = "bidCpi", alternate = ["a"]) val bidCpi: Double,
    @field:SerializedName(value = "bidCpm", alternate = ["b"]) val bidCpm: Int,
    @field:SerializedName(value = "platform", alternate = ["c"]) val platform: String
) {
    companion object
}
