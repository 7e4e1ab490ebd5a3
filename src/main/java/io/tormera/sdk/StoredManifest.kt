/*
 * Gson model pairing a manifest with its expiry date; it also reads the short keys "a" and "b".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName
import java.util.Date

internal data class StoredManifest(
    @SerializedName(value = "expire_at", alternate = ["a"])
    val expireAt: Date,
    @SerializedName(value = "manifest", alternate = ["b"])
    val manifest: Manifest,
)
