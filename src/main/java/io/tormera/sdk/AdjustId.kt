/*
 * Wraps a single non-null id string, annotated with the name "id".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AdjustId(
    @SerializedName("id") val id: String,
)
