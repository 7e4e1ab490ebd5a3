/*
 * Pairs an Advertising with the player (FullscreenAdPlayer) that shows it, which may be null.
 */
package io.tormera.sdk

internal class AdContext(
    val config: Advertising,
    val extras: FullscreenAdPlayer?
)
