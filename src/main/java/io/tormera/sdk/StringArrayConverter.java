/*
 * Room type converters that keep a String array as one JSON text column via ServiceRegistry.gson
 * and rebuild the array on read.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.TypeConverter;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class StringArrayConverter {
    @TypeConverter
    @Nullable
    public final String[] fromJson(@Nullable String value) {
        // A null column stays null instead of becoming an empty array, and toJson mirrors this for
        // a null array.
        if (value == null) {
            return null;
        }
        return ServiceRegistry.gson.fromJson(value, String[].class);
    }

    @TypeConverter
    @Nullable
    public final String toJson(@Nullable String[] v) {
        return v == null ? null : ServiceRegistry.gson.toJson(v);
    }
}
