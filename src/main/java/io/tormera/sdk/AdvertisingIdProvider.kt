/*
 * Reads the device advertising ID from Google Play services, returning an empty string when none
 * is available or the lookup throws.
 */
package io.tormera.sdk

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingIdProvider(private val context: Context) : IdSupplier {
    override fun getValue(): String {
        return try {
            // This call blocks, so getValue belongs off the main thread.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val id = adInfo.id

            id ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
