package io.tormera.sdk

import android.content.Context

/**
 * Maps an internal [DialogState] to a display-ready [ClaimRewardContent] by resolving
 * all string resources using the provided [Context].
 */
internal fun DialogState.toDisplayModel(context: Context): ClaimRewardContent = when (this) {
    is DialogState.Item.ProductDetails -> ClaimRewardContent(
        state = this,
        title = context.getString(R.string.reward_granted),
        image = image,
        subtitle = subtitle,
        badge = 0,
        actionText = productButtonText(context),
        productName = productName,
        messageText = productPriceText(context),
    )

    is DialogState.Item.ProductMessage -> ClaimRewardContent(
        state = this,
        title = context.getString(R.string.welcome_back_online),
        image = image,
        subtitle = subtitleText(context),
        badge = index,
        actionText = context.resources.getQuantityString(R.plurals.claim_rewards, index),
        productName = productName,
        messageText = messageText(context),
    )

    is DialogState.Status -> ClaimRewardContent(
        state = this,
        title = context.getString(R.string.claim_reward_unavailable_title),
        image = null,
        subtitle = context.getString(R.string.claim_reward_unavailable_message),
        badge = null,
        actionText = context.getString(R.string.ok),
        productName = null,
        messageText = null,
    )
}
