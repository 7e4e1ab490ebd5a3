/*
 * Saves the current rewards as pending records on load and clears them when an ad with a different
 * reward key is set. It also counts claimable rewards, optionally merging those with equal keys.
 * The overlay draws a mini CTA whose size and font depend on the screen size at first
 * composition. updateCTAButtonLoadingState sets a loading flag and clears it again after 1.5
 * seconds.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base [AdView] for claim-reward screens: keeps the rewards being claimed and
 * the loading state of the CTA buttons.
 *
 * @property allRewards All rewards of the claim session, counted by [getClaimableRewardCount].
 * @property configProvider Read to decide whether rewards with the same key are counted once.
 */
internal abstract class BaseClaimRewardBehaviour(
    protected val monetizationManager: PendingRecordStore,
    protected val allRewards: List<Reward>,
    protected val configProvider: MetaCacheSettings,
    protected val logger: Logger,
    internal var callback: ClaimFlowController?,
    protected val imageLoader: ImageSource,
    protected val currentRewards: List<Reward>,
    protected val mainDispatcher: CoroutineDispatcher,
) : AdView {
    /**
     * first() throws if currentRewards is empty, so construction needs at least one reward.
     */
    protected val currentReward = currentRewards.first()
    val rewardKey = currentReward.toMonetizationAction()

    protected val isClaimLoading: MutableState<Boolean> = mutableStateOf(false)
    private val _isOpenLoading: MutableState<Boolean> = mutableStateOf(false)

    override suspend fun load() {
        monetizationManager.saveRecords(currentRewards)
    }

    /**
     * Number of rewards the user can claim, de-duplicated by key when
     * `claimRewardCombineRewardsEnabled` is set in the settings.
     */
    fun getClaimableRewardCount(): Int =
        if (configProvider.settings?.claimRewardCombineRewardsEnabled == true) {
            // Example: rewards with keys A, A and B count as 2 here and 3 below. Null settings
            // also take the branch below.
            allRewards.distinctBy { it.toMonetizationAction().title }.size
        } else {
            allRewards.size
        }

    override fun setAd(reward: Reward?) {
        // A new ad whose reward key matches the current one keeps the stored records. Anything
        // else clears them.
        if (rewardKey.title == reward?.toMonetizationAction()?.title) {
            return
        }

        monetizationManager.clear()
    }

    @Composable
    override fun renderOverlay(onMiniCTAButtonClick: (GestureType) -> Unit) {
        val context = LocalContext.current
        // Checked once per composition through remember, so the size and font keep their first
        // choice even if the screen size changes.
        val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context) }
        val miniCtaSize = if (isLargeScreen) 50.dp else 40.dp

        ClaimRewardButton(
            modifier = Modifier
                .size(miniCtaSize),
            onClick = onMiniCTAButtonClick,
            isLoading = _isOpenLoading.value,
            buttonText = rewardKey.titleFormatter(context),
            containerColor = ButtonStyle.INSTALL.containerColor(),
            contentColor = ButtonStyle.INSTALL.contentColor(),
            false,
            fontSize = scaleTextSize(if (isLargeScreen) 22.sp else 14.sp),
            0.dp,
            fontWeight = FontWeight.Bold,
        )
    }

    fun updateCTAButtonLoadingState(isLoading: Boolean) {
        // true marks the open (mini CTA) button as loading, which renderOverlay shows; false marks
        // the claim button instead.
        if (isLoading) {
            _isOpenLoading.value = true
        } else {
            isClaimLoading.value = true
        }

        // Each call starts its own scope, so an earlier call's reset can clear the flag before a
        // later call's 1500 ms have passed.
        CoroutineScope(mainDispatcher).launch {
            delay(1500L)

            if (isLoading) {
                _isOpenLoading.value = false
            } else {
                isClaimLoading.value = false
            }
        }
    }
}
