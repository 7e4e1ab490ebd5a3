/*
 * The layout size check that the ad screens keep once per composition: despite its name,
 * isNetworkAvailable reads no network state and is true on tablets (LayoutUtilsKt.isTablet).
 */
package io.tormera.sdk

import android.content.Context

internal object LayoutSizeCheck {
    fun isNetworkAvailable(context: Context): Boolean = isTablet(context)
}
