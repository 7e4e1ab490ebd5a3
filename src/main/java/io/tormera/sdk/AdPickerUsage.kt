/*
 * Gson model holding a set of selected strings, read from the key "selected" or "a".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdPickerUsage(
    @field:SerializedName(value = "selected", alternate = ["a"]) val selected: MutableSet<String> = mutableSetOf(),
)
