/*
 * Serializable record of an ad reward, holding the ad's id, type and advertising data with mutable
 * claim and install-tracking flags.
 */
package io.tormera.sdk

import java.io.Serializable

internal data class Reward(
    val id: String,
    val adType: AdKind,
    var claimed: Boolean,
    val timestamp: Long,
    val advertising: Advertising,
    val clickSource: CreativeType?,
    var wasInstallOpportunityTracked: Boolean,
    var wasInstallClickTracked: Boolean
) : Serializable {
    /**
     * Copies id, type and advertising from the ad; both tracking flags start false unless given.
     */
    constructor(
        ad: TormeraAdImpl,
        claimed: Boolean,
        timestamp: Long,
        clickSource: CreativeType?,
        wasInstallOpportunityTracked: Boolean = false,
        wasInstallClickTracked: Boolean = false
    ) : this(
        ad.objectId,
        ad.type,
        claimed,
        timestamp,
        ad.advertising,
        clickSource,
        wasInstallOpportunityTracked,
        wasInstallClickTracked
    )

    companion object
}
