/*
 * Store listing data for a target app; only the store ID is required, while the icon URL and store
 * name may be null.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class TargetAppDTO(
    @SerializedName("store_id") val storeId: String,
    @SerializedName("icon") val iconUrl: String?,
    @SerializedName("store_name") val storeName: String?,
)
