/*
 * Shows the current flow for the given gesture, with true as the third argument. Every
 * PurchasableProduct bought is recorded with its price and currency. Nothing happens when
 * currentFlow is null.
 */
package io.tormera.sdk

import android.app.Activity

suspend fun ClaimRewardViewModel.directClick(activity: Activity?,action: GestureType) {
    currentFlow?.let {
        it.show(activity, action,true) { product, purchasePrice, purchaseCurrency ->
            if (product is PurchasableProduct) {
                purchasedProducts.add(
                    TormeraPurchasedProduct(product.title, purchasePrice, purchaseCurrency)
                )
            }
        }
    }
}
