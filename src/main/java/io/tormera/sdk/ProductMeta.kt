/*
 * Groups a product with its icon and unclaimed reward count; the online-claim flag is Compose
 * State, so reads of it track changes.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap

internal data class ProductMeta(
    val isClaimRewardOnlineEnabled: State<Boolean>,
    val iconBitmap: ImageBitmap?,
    val unclaimedRewards: Int,
    val product: ProductCallToAction
)
