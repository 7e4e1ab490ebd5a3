/*
 * Reads the device's Android ID from secure settings through the given context's content resolver
 * on every call.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Provides the device's [Settings.Secure.ANDROID_ID].
 */
internal class AndroidIdProvider(val context: Context) {
    @get:SuppressLint("HardwareIds")
    val id: String get() = Settings.Secure.getString(context.contentResolver, "android_id")
}
