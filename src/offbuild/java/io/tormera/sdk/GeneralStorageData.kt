/*
 * Holds two stored values: whether the install referrer was tracked, false by default, and the
 * last successful manifest sync timestamp, null until set.
 */
package io.tormera.sdk

import e7.c_2

data class GeneralStorageData(
    @c_2("is_install_referrer_tracked")
    var isInstallReferrerTracked: Boolean = false,
    @c_2("timestamp_since_last_successful_manifest_data_sync")
    var timestampSinceLastSuccessfulManifestDataSync: Long? = null,
)
