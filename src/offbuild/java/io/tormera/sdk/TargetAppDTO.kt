/*
 * Store listing data for a target app; only the store ID is required, while the icon URL and store
 * name may be null.
 */
package io.tormera.sdk

import e7.c_2

internal data class TargetAppDTO(
    @c_2("store_id") val storeId: String,
    @c_2("icon") val iconUrl: String?,
    @c_2("store_name") val storeName: String?,
)
