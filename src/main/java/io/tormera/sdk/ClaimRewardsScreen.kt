/*
 * Presents a reward-claim dialog that leads the user from a claim prompt to a product-details view
 * and then into an in-app purchase. A single uiState, exposed as state, drives what renderAd
 * draws. show either moves that state forward or starts acquisition through the
 * RewardInAppPurchaseManager. A direct click skips the details step and buys at once. An ordinary
 * click first swaps the prompt for details, and only a later click buys. Purchase outcomes are
 * passed back through onShow and the tracking callback.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClaimRewardsScreen(
    logger: Logger,
    private val inAppPurchaseManager: BaseAppStoreManager,
    configProvider: MetaCacheSettings,
    imageLoader: ImageSource,
    callback: ClaimFlowController?,
    currentRewards: List<Reward>,
    allRewards: List<Reward>,
    mainDispatcher: CoroutineDispatcher,
) : BaseClaimRewardBehaviour(
    inAppPurchaseManager,
    allRewards,
    configProvider,
    logger,
    callback,
    imageLoader,
    currentRewards,
    mainDispatcher,
) {

    /**
     * Starts in the prompt view. It holds the claimable reward count, CTA text, image, the shared
     * after-claim label and the title formatter, all read from rewardKey when the object is
     * built.
     */
    internal var uiState: DialogState = DialogState.Item.ProductMessage(
        getClaimableRewardCount(),
        rewardKey.ctaText,
        rewardKey.loadImage(imageLoader),
        PurchaseAfterClaimLabel.instance,
        rewardKey.titleFormatter,
    )

    /**
     * Loading changes need no reaction here, because show sets the CTA loading flag itself.
     */
    override fun setMuted(muted: Boolean) = Unit

    override val state: DialogState
        get() = uiState

    override suspend fun show(
        activity: Activity,
        trigger: GestureType,
        isDirectClick: Boolean,
        onShow: (AdAssetProvider, String?, String?) -> Unit
    ) {
        // A direct click buys immediately, whatever uiState holds, and leaves uiState unchanged.
        if (isDirectClick) {
            updateCTAButtonLoadingState(true)
            inAppPurchaseManager.claimRewards(
                activity,
                trigger,
                currentRewards,
                onResult = {
                    logger.debug("onMonetizationClick - directClick - result = $it")
                    if (it is MonetizationResult.Success) {
                        // Only a successful result is mapped, on mainDispatcher in a new scope.
                        // Any other result is just logged.
                        CoroutineScope(mainDispatcher).launch {
                            PurchaseFlowContinuation(onShow, this@ClaimRewardsScreen, it)()
                        }
                    }
                }
            )
        } else {
            // The first click on the claim screen switches it to the product details view
            if (uiState is DialogState.Item.ProductMessage) {
                uiState = DialogState.Item.ProductDetailsItem(
                    rewardKey.title,
                    rewardKey.ctaText,
                    rewardKey.loadImage(imageLoader),
                    rewardKey.description,
                    rewardKey.descriptionFormatter,
                    rewardKey.titleFormatter,
                )
                // Records the switch to details for currentReward. No purchase starts on this
                // click.
                callback?.trackEvent(currentReward)
            } else {
                updateCTAButtonLoadingState(false)
                // Reached on a later ordinary click, once uiState is already the details view. The
                // acquisition result moves on to the next reward on both success and rejection.
                inAppPurchaseManager.claimRewards(activity, trigger, currentRewards, onResult = {
                    updateCTAButtonLoadingState(false)
                    // The host gets the order id and purchase token first; a rejection is logged.
                    if (it is MonetizationResult.Success) {
                        onShow.invoke(rewardKey, it.monetizationId, it.monetizationToken)
                    } else {
                        logger.d("onMonetizationClick - rejected - result = $it")
                    }
                    CoroutineScope(mainDispatcher).launch {
                        callback?.trackEvent(currentReward)
                        callback?.flush()
                    }

                })
            }
        }
    }

    /**
     * Draws nothing; all visible content comes from renderAd.
     */
    @Composable
    override fun renderAdContent(
        fullscreenUIManager: FullscreenUIManager,
        onClick: (GestureType) -> Unit,
        onClose: (CloseReason) -> Unit
    ) = Unit

    @Composable
    override fun renderAd(
        modifier: Modifier,
        state: State<DialogState>,
        onCTAButtonClick: (GestureType) -> Unit
    ) {
        val context = LocalContext.current
        // The display model is recomputed only when the state value changes.
        val displayModel = remember(state.value) {
            state.value.toDisplayModel(context)
        }
        val isProductDetails = remember(state.value) {
            state.value is DialogState.Item.ProductDetailsItem
        }
        // ProductDetailsItem gets the purchase layout; every other state, including the initial
        // ProductMessage, gets the claim prompt.
        if (isProductDetails) {
            PurchaseContent(modifier, displayModel, onCTAButtonClick)
        } else {
            ClaimContent(modifier, displayModel, onCTAButtonClick)
        }
    }

    @Composable
    fun PurchaseContent(
        modifier: Modifier,
        content: ClaimRewardContent,
        onCTAButtonClick: (GestureType) -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // This button's spinner follows isClaimLoading, whereas the ClaimContent button is
            // always drawn as not loading.
            ClaimRewardButton(
                modifier = modifier.testTag("purchaseButtonIAP_ClaimRewardScreen"),
                onCTAButtonClick,
                isLoading = isClaimLoading.value,
                text = content.buttonText,
                ButtonStyle.INSTALL
            )

            Text(
                modifier = Modifier
                    .clickable {
                        // "No thank you" runs PurchaseCtaContinuation on mainDispatcher in its own
                        // scope and does not start a purchase.
                        CoroutineScope(mainDispatcher).launch {
                            PurchaseCtaContinuation(this@ClaimRewardsScreen)(this)
                        }
                    }
                    .padding(10.dp)
                    .testTag("NoThankYouButtonIAP_ClaimRewardScreen"),
                text = stringResource(id = R.string.no_thank_you),
                color = MaterialTheme.colors.primary
            )
        }
    }

    /**
     * Resolves the label from a Context only when it is displayed, so the state can be built
     * without one. The private constructor means every ProductMessage shares the same instance.
     */
    class PurchaseAfterClaimLabel private constructor() : Function1<Context, String> {
        companion object {
            val instance = PurchaseAfterClaimLabel()
        }

        override fun invoke(context: Context): String {
            return context.getString(R.string.purchase_after_claim)
        }

    }

    @Composable
    fun ClaimContent(
        modifier: Modifier,
        content: ClaimRewardContent,
        onCTAButtonClick: (GestureType) -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // An empty, fully transparent, padded text row that takes up vertical space above the
            // claim button without being seen.
            Text(
                modifier = Modifier
                    .padding(10.dp)
                    .alpha(0.0f)
                    .testTag("emptyButtonIAP_ClaimRewardScreen"),
                text = "",
                color = MaterialTheme.colors.primary
            )
            ClaimRewardButton(
                modifier = modifier.testTag("claimRewardsButtonIAP_ClaimRewardScreen"),
                onCTAButtonClick,
                isLoading = false,
                content.buttonText,
                ButtonStyle.PRIMARY,
                content.buttonNumber,
                true
            )
        }
    }

}
