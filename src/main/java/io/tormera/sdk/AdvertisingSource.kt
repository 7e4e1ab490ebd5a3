/*
 * Holds three quality tiers of an ad source. Gson accepts either the full key names or the
 * one-letter alternates a, b and c.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AdvertisingSource (
    @SerializedName(value = "high", alternate = ["a"]) val high: String,
    @SerializedName(value = "med", alternate = ["b"]) val med: String,
    @SerializedName(value = "low", alternate = ["c"]) val low: String,
) {
    companion object
}
