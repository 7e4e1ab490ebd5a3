/*
 * Pairs each video playback milestone, from start through the third quartile, with the AdEventType
 * reported for it. The constants are declared in playback order, so their ordinals rise as
 * playback progresses.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public enum VideoTrackingEvent {
    START(PlaybackEvent.START, AdEventType.VIDEO_START),
    FIRST_QUARTILE(PlaybackEvent.FIRST_QUARTILE, AdEventType.VIDEO_1ST_QUARTILE),
    MIDPOINT(PlaybackEvent.MIDPOINT, AdEventType.VIDEO_MIDPOINT),
    THIRD_QUARTILE(PlaybackEvent.THIRD_QUARTILE, AdEventType.VIDEO_3RD_QUARTILE);
    
    @NotNull
    public final PlaybackEvent playbackEvent;
    @NotNull
    public final AdEventType videoEvent;

    private VideoTrackingEvent(PlaybackEvent playbackEvent, AdEventType videoEvent) {
        this.playbackEvent = playbackEvent;
        this.videoEvent = videoEvent;
    }
}
