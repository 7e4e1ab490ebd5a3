package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Model representing target app information.
 */
data class TargetApp(
    @SerializedName(value = "storeId", alternate = ["a"])
    val storeId: String,
    @SerializedName(value = "storeName", alternate = ["b"])
    val storeName: String,
    @SerializedName(value = "iconUrl", alternate = ["c"])
    val iconUrl: String?
) {
    companion object
}
