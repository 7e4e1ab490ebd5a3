/*
 * Gson DTO for high, med and low URLs; a missing key stays null.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class UrlsDTO(
    @SerializedName("high") var high: String? = null,
    @SerializedName("med") var med: String? = null,
    @SerializedName("low") var low: String? = null
)
