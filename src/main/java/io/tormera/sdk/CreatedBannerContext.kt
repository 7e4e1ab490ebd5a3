/*
 * Holds a banner view and its listener together with the hash of an activity.
 */
package io.tormera.sdk

internal data class CreatedBannerContext(val activityHash: Int, val view: TormeraAdView, val listener: AdViewListener)
