/*
 * Presents an ad as a purchase item with no auction id, and as a monetization action.
 */
package io.tormera.sdk

internal class AdContentWrapper(
    ad: Advertising,
) : BasePurchaseItem(ad = ad, auctionId = null), MonetizationAction
