/*
 * Gson reads the id from either an "id" or an "a" key and writes it as "id".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class CookieId(@SerializedName(value = "id", alternate = ["a"]) val id: String)
