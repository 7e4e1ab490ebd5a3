package io.tormera.sdk

import android.content.Context

/**
 * Maps an internal [DialogState] to a display-ready [ClaimRewardContent] by resolving
 * all string resources using the provided [Context].
 */
internal fun DialogState.toDisplayModel(context: Context): ClaimRewardContent = when (this) {
    is DialogState.Item.ProductDetailsItem -> ClaimRewardContent(
        state = this,
        title = context.getString(R.string.reward_granted),
        icon = image,
        message = productPrice,
        buttonNumber = 0,
        buttonText = productButtonText(context),
        productName = productName,
        productButtonText = productPriceText(context),
    )

    is DialogState.Item.ProductMessage -> ClaimRewardContent(
        state = this,
        title = context.getString(R.string.welcome_back_online),
        icon = image,
        message = messageText(context),
        buttonNumber = index,
        buttonText = context.resources.getQuantityString(R.plurals.claim_rewards, index),
        productName = productName,
        productButtonText = productButtonText(context),
    )

    is DialogState.Status -> ClaimRewardContent(
        state = this,
        title = context.getString(R.string.claim_reward_unavailable_title),
        icon = null,
        message = context.getString(R.string.claim_reward_unavailable_message),
        buttonNumber = null,
        buttonText = context.getString(R.string.ok),
        productName = null,
        productButtonText = null,
    )
}
