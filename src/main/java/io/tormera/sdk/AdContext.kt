/*
 * Pairs an Advertising with the player (AdController2) that shows it, which may be null.
 */
package io.tormera.sdk

internal class AdContext(
    val config: Advertising,
    val extras: AdController2?
)
