/*
 * Gson model holding a single non-null country code from "countryCode".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class BillingConfig(
    @field:SerializedName("countryCode") val countryCode: String,
)
