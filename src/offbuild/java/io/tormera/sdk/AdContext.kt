/*
 * Pairs an Advertising with an AdController that may be null.
 */
package io.tormera.sdk

internal class AdContext(
    val ad: Advertising,
    val extras: AdController?
)
