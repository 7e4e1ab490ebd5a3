/*
 * One show of a fullscreen ad: its type, a fresh impression id (the show's object id), the
 * advertising and the player (video or HTML) that plays it.
 */
package io.tormera.sdk

internal class Ad(
    adType: AdKind,
    val impressionId: String,
    advertising: Advertising,
    val adPlayer: FullscreenAdPlayer,
) : TormeraAdImpl(adType, impressionId, advertising) {
    val id: String
        get() = advertising.id
}
