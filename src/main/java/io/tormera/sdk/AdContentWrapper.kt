/*
 * Presents an ad as a purchase item and as a monetization action.
 */
package io.tormera.sdk

internal class AdContentWrapper(
    ad: Advertising,
) : BasePurchaseItem(item = ad), MonetizationAction
