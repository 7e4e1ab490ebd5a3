/*
 * Models what a product dialog can show as a closed set of states. An Item carries either product
 * details or a product message to display, and a Status marks the dialog as closed, failed or
 * loading. Text fields are functions of Context, so their strings are resolved only when a Context
 * is at hand.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

internal sealed class DialogState {
    sealed class Item: DialogState() {
        /**
         * productId is a plain constructor parameter, not a property, so instances do not keep it.
         */
        class ProductDetailsItem(
            productId: String,
            val productName: String,
            val image: ImageBitmap?,
            val productPrice: String?,
            val productPriceText: (Context) -> String,
            val productButtonText: (Context) -> String,
        ): Item()

        class ProductMessage(
            val index: Int,
            val productName: String,
            val image: ImageBitmap?,
            val messageText: (Context) -> String,
            val productButtonText: (Context) -> String,
        ): Item()
    }

    sealed class Status : DialogState() {
        object Closed : Status()
        object Failed : Status()
        object Loading : Status()
    }
}
