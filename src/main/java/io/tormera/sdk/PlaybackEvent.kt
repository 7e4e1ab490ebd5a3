/*
 * Lists ad playback milestones; raw() lowercases each name, e.g. "first_quartile".
 */
package io.tormera.sdk

enum class PlaybackEvent {
    START,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    ;

    fun raw() = this.name.lowercase()
}
