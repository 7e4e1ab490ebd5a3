/*
 * Holds one generic value deserialized from the "global" field.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class ConfigTypesDTO<T>(
    @field:SerializedName("global") private val global: T
) {
    fun getGlobal(): T {
        return global
    }

}
