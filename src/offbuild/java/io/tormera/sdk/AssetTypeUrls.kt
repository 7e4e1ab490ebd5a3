/*
 * Picks the tracker URL list that an advertising holds for each ad event type. The when is an
 * expression with no else branch, so adding an AdEventType constant stops compilation until it is
 * mapped here.
 */
package io.tormera.sdk

internal fun Advertising.urls(type: AdEventType): List<String> {
    return when (type) {
        AdEventType.IMPRESSION -> tracker.impressionUrls
        AdEventType.CREATIVE_VIEW -> tracker.creativeViewUrls
        AdEventType.START -> tracker.startUrls
        AdEventType.FIRST_QUARTILE -> tracker.firstQuartileUrls
        AdEventType.MIDPOINT -> tracker.midpointUrls
        AdEventType.THIRD_QUARTILE -> tracker.thirdQuartileUrls
        AdEventType.COMPLETE -> tracker.completeUrls
        AdEventType.CLICK -> tracker.clickUrls
        AdEventType.PAUSE -> tracker.pauseUrls
        AdEventType.RESUME -> tracker.resumeUrls
    }
}
