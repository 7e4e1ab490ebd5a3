/*
 * Holds an ad view's app name, optional image, banner flag and click listener.
 */
package io.tormera.sdk

internal data class AdViewContext(
    val appName: String,
    val localImage: LocalImage?,
    val isBannerCheckedState: Boolean,
    val clickListener: AdViewClickListener
)
