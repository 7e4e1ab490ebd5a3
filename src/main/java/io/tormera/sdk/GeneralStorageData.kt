/*
 * Holds two stored values: whether the install referrer was tracked, false by default, and the
 * last successful manifest sync timestamp, null until set.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class GeneralStorageData(
    @SerializedName("is_install_referrer_tracked")
    var isInstallReferrerTracked: Boolean = false,
    @SerializedName("timestamp_since_last_successful_manifest_data_sync")
    var timestampSinceLastSuccessfulManifestDataSync: Long? = null,
)
