/*
 * Drives the claim-reward screen for user-acquisition ads. It renders a claim button, can overlay
 * an app sheet, and hands the claim to appStoreManager. load starts a countdown whose callback is
 * showAppSheetOnTimeout. show cancels that countdown and then either calls reset, which sets
 * the sheet's visibility, or begins a claim. When the claim returns, ClaimResultHandler closes the
 * sheet and tracks the first current reward. isVisible is shared state: rendering and the result
 * handler both read it, and each change is passed on to callback.setEnabled.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ClaimRewardUserAcquisitionBehaviour(
    logger: Logger,
    private val appStoreManager: BaseAppStoreManager,
    private val appSheetDisplayController: AppSheetDisplayController,
    private val monitor: BreathMonitor,
    imageLoader: ImageSource,
    configProvider: MetaCacheSettings,
    callback: ClaimFlowController?,
    currentRewards: List<Reward>,
    allRewards: List<Reward>,
    mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
) : BaseClaimRewardBehaviour(
    appStoreManager,
    allRewards,
    configProvider,
    logger,
    callback,
    imageLoader,
    currentRewards,
    mainDispatcher,
) {
    /**
     * Built once from rewardKey. The message lambda calls getClaimableRewardCount() only when
     * it is rendered, so it shows the count at that moment.
     */
    override var state: DialogState = rewardKey.let {
        DialogState.Item.ProductMessage(
            index = getClaimableRewardCount(),
            productName = it.title,
            image = it.loadImage(imageLoader),
            messageText = { context -> context.resources.getQuantityString(R.plurals.claim_rewards_earned, getClaimableRewardCount(), getClaimableRewardCount()) },
            productButtonText = it.titleFormatter,
        )
    }
        private set

    /**
     * Compose state that decides whether renderAdContent draws the app sheet; each change is
     * copied to callback.setEnabled.
     */
    val isVisible = mutableStateOf(false)
    private var countdownTimer: AdaptiveTimer? = null

    /**
     * Sends the first unclaimed rewards to the sheet controller as soon as the behaviour is built.
     */
    init {
        updateVisibleRewards()
    }

    /**
     * Hides the sheet. When shouldClaimNext is true it also tracks the next reward, which is how a
     * claim made with the sheet open carries on.
     */
    @VisibleForTesting
    fun onSheetClosed(shouldClaimNext: Boolean) {
        isVisible.value = false
        callback?.setEnabled(isVisible.value)
        if (shouldClaimNext) {
            claimAndShowNext()
        }
    }

    /**
     * Tracks and flushes the first of currentRewards on a new main-dispatcher scope; first()
     * throws if the list is empty.
     */
    fun claimAndShowNext() {
        CoroutineScope(mainDispatcher).launch {
            currentRewards.first().let {
                callback?.trackEvent(it)
                callback?.flush()
            }
        }
    }

    /**
     * distinctBy keeps the first reward for each tracker id, and at most two are sent. Example: A
     * and B share id 1, C is claimed, D has id 3; the controller gets A and D.
     */
    fun updateVisibleRewards() {
        (allRewards
            .filter { !it.claimed }
            .distinctBy { it.toMonetizationAction().title }
            .take(2))
            .let {
                appSheetDisplayController.addRewards(it)
            }
    }

    /**
     * Cancels the countdown and shows the sheet when the monitor reports a network.
     */
    fun reset() {
        countdownTimer?.cancel()
        countdownTimer = null
        isVisible.value = monitor.state.network.isConnected
        callback?.setEnabled(isVisible.value)
    }

    override suspend fun load() {
        super.load()
        // The null check stops repeated load calls from starting a second timer.
        if (configProvider.isAutoAppSheetEnabled && countdownTimer == null) {
            val settings = configProvider.settings
            // The delay falls back to 5 seconds when there are no settings. Null gives 5000 ms; a
            // setting of 3 gives 3000 ms.
            countdownTimer = AdaptiveTimer(
                timeoutMs = 1000L * (settings?.claimRewardAutomaticAppSheetDelaySeconds ?: 5),
                mainDispatcher = mainDispatcher,
                ioDispatcher = ioDispatcher,
                completion = { showAppSheetOnTimeout() }
            )
            countdownTimer?.start()
        }
    }

    /**
     * Has no effect until load has created a timer. true calls start on it and false calls cancel.
     */
    override fun setMuted(isMuted: Boolean) {
        countdownTimer?.let {
            if (isMuted) {
                it.start()
            } else {
                it.cancel()
            }
        }
    }

    @Composable
    override fun renderAd(modifier: Modifier, state: State<DialogState>, onCtaClick: (GestureType) -> Unit) {
        val context = LocalContext.current
        // Recomputed only when state.value changes, not on every recomposition.
        val displayModel = remember(state.value) { state.value.toDisplayModel(context) }
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Invisible text row with a test tag that takes up space above the claim button.
            Text(
                text = "",
                modifier = Modifier
                    .padding(10.dp)
                    .alpha(0.0f)
                    .testTag("emptyButtonUA_ClaimRewardScreen"),
                color = MaterialTheme.colors.onSurface,
            )
            ClaimRewardButton(
                modifier.testTag("claimRewardsButtonUA_ClaimRewardScreen"),
                onCtaClick,
                isClaimLoading.value,
                displayModel.buttonText,
                ButtonStyle.PRIMARY,
                displayModel.buttonNumber,
                true
            )
        }
    }

    @Composable
    override fun renderAdContent(
        fullscreenUIManager: FullscreenUIManager,
        onClick: (GestureType) -> Unit,
        onClose: (CloseReason) -> Unit
    ) {
        if (isVisible.value) {
            // Closing from the sheet never claims the next reward; onSheetClosed runs on the Main
            // dispatcher.
            val content = appSheetDisplayController.createContent(
                ScreenType.CLAIM_REWARD_SCREEN,
                storeListing = rewardKey as RewardScreenState,
                fullscreenUIManager = fullscreenUIManager,
                onGesture = onClick,
                onClose = { _ -> CoroutineScope(Dispatchers.Main).launch { onSheetClosed(false) } }
            )
            // Null content means the sheet cannot be drawn. LaunchedEffect(Unit) then hides it
            // once, not on every recomposition.
            if (content != null) {
                content.invoke()
            } else {
                // Close immediately if we fail to display contents
                LaunchedEffect(Unit) {
                    onSheetClosed(false)
                }
            }
        }
    }

    override suspend fun show(
        activity: Activity,
        trigger: GestureType,
        isSheetShown: Boolean,
        onAction: (AdAssetProvider, String?, String?) -> Unit
    ) {
        // Cancelled first so the countdown cannot fire during or after this call.
        countdownTimer?.cancel()
        countdownTimer = null

        val canShowSheet = appSheetDisplayController.canShow(ScreenType.CLAIM_REWARD_SCREEN, rewardKey as RewardScreenState)
        // When no sheet is shown, the sheet is hidden and it can be shown, this call only runs
        // reset and returns without claiming. Later taps, or taps when the sheet cannot be shown,
        // go on to the claim.
        if (!isSheetShown && !isVisible.value && canShowSheet) {
            reset()
            return
        }
        updateCTAButtonLoadingState(isSheetShown)
        appStoreManager.claimRewards(activity, trigger, currentRewards, ClaimResultHandler(onAction, this))
    }

    /**
     * Handles the claim result. On success it passes the action, id and token to onAction. In
     * every case the next reward is then tracked, through onSheetClosed(true) when the sheet is
     * open.
     */
    private class ClaimResultHandler(
        private val onAction: (AdAssetProvider, String?, String?) -> Unit,
        private val behaviour: ClaimRewardUserAcquisitionBehaviour,
    ) : (MonetizationResult) -> Unit {

        override fun invoke(result: MonetizationResult) {
            if (result is MonetizationResult.Success) {
                onAction(behaviour.rewardKey, result.monetizationId, result.monetizationToken)
            }
            if (behaviour.isVisible.value) {
                // close sheet
                behaviour.onSheetClosed(true)
            } else {
                behaviour.claimAndShowNext()
            }
        }
    }
}
