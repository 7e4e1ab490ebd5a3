/*
 * Bundles one product card's inputs: online-claim toggle state, optional icon, slot index and
 * product.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap

internal class ProductCardState(
    val isClaimRewardOnlineEnabled: State<Boolean>,
    val iconBitmap: ImageBitmap?,
    val unclaimedRewardCount: Int,
    val product: ProductCallToAction
)
