/*
 * Holds an auction bid's nullable CPI, CPM and platform values.
 */
package io.tormera.sdk

import e7.c_2

internal data class AuctionDTO(
    @c_2("bid_cpi") val bidCpi: Double?,
    @c_2("bid_cpm") val bidCpm: Int?,
    @c_2("platform") val platform: String?
)
