/*
 * Gson payload listing clicked offline banner ids, defaulting to an empty list.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class BannerClickUsage(
    @SerializedName(
        "clicked_offline_banner_id_list"
    ) val clickedOfflineBannerIdList: List<String> = ArrayList()
)
