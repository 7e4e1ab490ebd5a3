/*
 * Singleton function object, passable wherever an (Advertising) -> String is accepted.
 */
package io.tormera.sdk

/**
 * Maps an [Advertising] to its `adId`.
 */
internal object AdCacheKeyMapper : (Advertising) -> String {
    override fun invoke(advertising: Advertising) = advertising.adId
}
