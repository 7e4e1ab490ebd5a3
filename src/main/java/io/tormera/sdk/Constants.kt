/*
 * Values the ad screens share: the slide animation's length, which the privacy policy dialog waits
 * out before it reports its dismissal (SlideInOutAnimation's default duration).
 */
package io.tormera.sdk

internal object Constants {
    const val AD_ACTIVITY_BOX_ANIMATION_DURATION_MSEC = 400
}
