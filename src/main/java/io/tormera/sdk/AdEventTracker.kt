/*
 * Declares tracker lookup and event dispatch, and provides a helper that fills placeholder macros
 * in a tracker URL. replacePlaceholders copies the map into two parallel lists, and
 * replaceRecursively consumes them one pair at a time.
 */
package io.tormera.sdk

import android.net.Uri
import kotlinx.coroutines.Job

internal interface AdEventTracker {
    fun getPlaceholders(objectId: String): Map<String, String>
    fun isAllowedUrl(url: String): Boolean
    suspend fun sendEvents(events: List<AdvertisingEvent>): Job?
    fun replacePlaceholders(url: String, placeholders: Map<String, String>) =
        Helpers.replacePlaceholders(this, url, placeholders)

    companion object Helpers {
        fun replacePlaceholders(
            repository: AdEventTracker,
            url: String,
            placeholders: Map<String, String>
        ): String {
            // Keys and values come from the same map in matching order, so index i forms one pair.
            // Copying leaves the caller's map untouched by the removals below.
            val macros = placeholders.keys.toMutableList()
            val values = placeholders.values.toMutableList()
            return replaceRecursively(
                repository,
                url,
                macros,
                values
            )
        }

        private fun replaceRecursively(
            repository: AdEventTracker,
            url: String,
            macros: MutableList<String>,
            values: MutableList<String>,
        ): String {
            // An empty map returns the URL unchanged. The recursion depth equals the number of
            // placeholders.
            if (macros.isEmpty()) return url

            val macro = macros.removeAt(0)
            val value = values.removeAt(0)

            val macroEncoded = Uri.encode(macro)
            val valueEncoded = Uri.encode(value)

            // Each macro is replaced both raw and Uri-encoded. For example, {ts} written in the
            // URL as %7Bts%7D still matches, and there its value is inserted in encoded form.
            val nextUrl = url
                .replace(macro, value)
                .replace(macroEncoded, valueEncoded)

            return replaceRecursively(
                repository,
                nextUrl,
                macros,
                values
            )
        }
    }
}
