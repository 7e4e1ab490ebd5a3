/*
 * Picks the tracker URL list that an advertising holds for each ad event type. The when is an
 * expression with no else branch, so adding an AdEventType constant stops compilation until it is
 * mapped here.
 */
package io.tormera.sdk

internal fun Advertising.getUrls(type: AdEventType): List<String> {
    return when (type) {
        AdEventType.IMPRESSION -> tracker.impression
        AdEventType.REWARD_CLICK -> tracker.rewardClick
        AdEventType.REWARD_IMPRESSION -> tracker.rewardImpression
        AdEventType.SKIP -> tracker.skip
        AdEventType.AD_REWARD -> tracker.adReward
        AdEventType.VIDEO_START -> tracker.videoStart
        AdEventType.VIDEO_1ST_QUARTILE -> tracker.video1stQuartile
        AdEventType.VIDEO_MIDPOINT -> tracker.videoMidpoint
        AdEventType.VIDEO_3RD_QUARTILE -> tracker.video3rdQuartile
        AdEventType.VIDEO_END -> tracker.videoEnd
    }
}
