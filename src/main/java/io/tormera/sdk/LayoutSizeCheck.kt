/*
 * The layout size check that the ad screens keep once per composition:
 * isLargeScreen is true on tablets (LayoutUtilsKt.isTablet).
 */
package io.tormera.sdk

import android.content.Context

internal object LayoutSizeCheck {
    fun isLargeScreen(context: Context): Boolean = isTablet(context)
}
