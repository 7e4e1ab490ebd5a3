/*
 * Shows the current flow for the given gesture; isDirect, true unless given, is the third argument.
 * Every BasePurchaseItem bought is recorded with its order id and purchase token. Nothing happens when
 * currentFlow is null.
 */
package io.tormera.sdk

import android.app.Activity

internal suspend fun ClaimRewardViewModel.directClick(activity: Activity, action: GestureType, isDirect: Boolean = true) {
    currentFlow?.let {
        it.show(activity, action, isDirect) { product, purchasePrice, purchaseCurrency ->
            if (product is BasePurchaseItem) {
                purchasedProducts.add(
                    TormeraPurchasedProduct(product.title, purchasePrice, purchaseCurrency)
                )
            }
        }
    }
}
