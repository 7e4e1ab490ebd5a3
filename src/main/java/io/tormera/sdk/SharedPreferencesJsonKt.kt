/*
 * Saves a value as Gson JSON under the key's string, written with apply.
 */
package io.tormera.sdk

import android.content.SharedPreferences

fun SharedPreferences.putJson(key: StorageKey, value: Any?) {
    edit().let {
        it.putString(key.key, ServiceRegistry.gson.toJson(value))
        it.apply()
    }
}
