/*
 * Holds an id that Gson maps from the JSON field "id".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AppsFlyerId(
    @SerializedName("id")
    val id: String,
)
