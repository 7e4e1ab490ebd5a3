/*
 * Plain ad value pairing an ad type and object id with its advertising.
 */
package io.tormera.sdk

internal open class TormeraAdImpl(
    val type: AdKind,
    override val objectId: String,
    val advertising: Advertising,
) : TormeraAd
