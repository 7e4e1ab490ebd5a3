/*
 * Room type converters that keep a whole Advertising as one JSON text column via
 * ServiceRegistry.gson, whose adapters carry the asset state and the in-app purchase.
 */
package io.tormera.sdk

import androidx.room.TypeConverter

internal class AdvertisingConverter {
    @TypeConverter
    fun fromJson(value: String): Advertising = ServiceRegistry.gson.fromJson(value, Advertising::class.java)

    @TypeConverter
    fun toJson(advertising: Advertising): String = ServiceRegistry.gson.toJson(advertising)
}
