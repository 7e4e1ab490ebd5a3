/*
 * Holds one generic value deserialized from the "global" field.
 */
package io.tormera.sdk

data class ConfigTypesDTO<T>(
    @field:e7.c_2("global") private val global: T
) {
    fun getGlobal(): T {
        return global
    }

}
