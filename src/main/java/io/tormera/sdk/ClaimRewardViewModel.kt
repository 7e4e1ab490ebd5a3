/*
 * Drives a dialog that walks a user through pending rewards, one tracker type at a time. Callers
 * set communication and rewards before calling flush. flush passes the rewards that share
 * the first reward's type to startClaimFlow, which builds either a user-acquisition behaviour or a
 * reward screen as currentFlow and loads it. The flow calls back into trackEvent and
 * setEnabled as the ClaimFlowController. trackEvent claims on the IO dispatcher, records what
 * it claimed, then drops claimed rewards so the next flush moves on. The Compose render methods
 * delegate to currentFlow, and dismiss flags the activity to finish once no rewards remain.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClaimRewardViewModel(
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val logger: Logger = TaggedLogger(ClassNames.simpleName<ClaimRewardViewModel>())
) : ViewModel(), ClaimFlowController {

    var shouldFinishActivity: Boolean = false

    lateinit var communication: ClaimRewardActivityCommunication
    val hasCommunication get() = ::communication.isInitialized

    lateinit var rewards: List<Reward>
    var isReadyToLoadRewards: Boolean = false
    var isStarted: Boolean = false
    var index: Int = 0
    var finished: Boolean = false

    var currentFlow: AdView? = null

    lateinit var foregroundSubscription: CallbackRegistry.Registration

    var onDismissCallback: (() -> Unit)? = null

    val state: MutableState<DialogState> = mutableStateOf(DialogState.Status.Closed)
    val claimError: MutableLiveData<ClaimRewardError> = MutableLiveData()

    /**
     * Reads through the lateinit communication, so reading this before communication is assigned
     * throws UninitializedPropertyAccessException; flush reads it each time it starts a flow.
     * Rewards are claimed online only.
     */
    val hasNetwork: Boolean
        get() = communication.monitor.state.network.isConnected

    var claimCtaEnabled: Boolean = true
    var claimAvailable: Boolean = false
    var timer: Int = 15

    var isIdle = mutableStateOf(false)
    /**
     * Inverts the flag: isIdle is true while the flow reports that it is not processing.
     */
    override fun setEnabled(isProcessing: Boolean) {
        isIdle.value = !isProcessing
    }

    /**
     * Every reward passed to claimMultiple is appended here, so with combining enabled one claim
     * can add several entries.
     */
    val claimedRewards = mutableListOf<Reward>()

    val purchasedProducts = mutableListOf<TormeraPurchasedProduct>()

    override suspend fun trackEvent(reward: Reward) {
        withContext(mainDispatcher) {
            logger.log("claim - launch - ${reward.id}")
            withContext(ioDispatcher) {
                // A null settings object counts as combining disabled, since only an explicit true
                // takes the else branch.
                if (communication.configProvider.settings?.claimRewardCombineRewardsEnabled != true) {
                    logger.log("claim - reward = ${reward.id}")

                    communication.rewardsManager.claimMultiple(listOf(reward))

                    claimedRewards.add(reward)
                } else {
                    // Claim every pending reward sharing this reward's action type at once
                    val currentRewards = rewards.filter { it.toMonetizationAction()::class == reward.toMonetizationAction()::class }

                    // For example, with pending types A, B, A and a claimed A, both A rewards go
                    // in one call and B stays pending.
                    communication.rewardsManager.claimMultiple(currentRewards)

                    claimedRewards.addAll(currentRewards)
                }
            }
            // Runs back on the main dispatcher after the IO block and keeps only rewards whose
            // claimed flag is false, so the next flush sees only what remains.
            rewards = rewards.filter { !it.claimed }
        }
    }

    override suspend fun flush() {
        withContext(mainDispatcher) {
            // Nothing in this class sets finished; while it is true, flush does nothing at all,
            // not even dismiss.
            if (finished) {
                logger.log("already finished")
                return@withContext
            }

            // An empty list ends the session through dismiss instead of opening a Failed dialog.
            if (rewards.isEmpty()) {
                dismiss()
                logger.log("No more rewards")
                return@withContext
            }

            logger.log("Loading new claim reward flow")
            // The existing flow is pointed at the first reward of the first type before
            // startClaimFlow decides whether to replace it.
            currentFlow?.setAd(filterByFirstType(rewards).firstOrNull())
            startClaimFlow(
                this@ClaimRewardViewModel,
                hasNetwork,
            )
        }
    }

    fun dismiss() {
        logger.log("dismiss()")
        // Clearing the callback after invoking it means a repeated dismiss does not run it again.
        shouldFinishActivity = true
        onDismissCallback?.invoke()
        onDismissCallback = null
    }

    // The flow is looked up again whenever the dialog state changes
    @Composable
    fun renderOverlay(onMiniCTAButtonClick: (GestureType) -> Unit) {
        remember(state.value) { currentFlow }?.let {
            it.renderOverlay(onMiniCTAButtonClick)
        } ?: Box {}
    }

    @Composable
    fun renderAd(modifier: Modifier, onClaimButtonClick: (GestureType) -> Unit) {
        // The flow receives the same MutableState that keys this remember, so any status it writes
        // there makes the lookup run again.
        remember(state.value) { currentFlow }?.let {
            it.renderAd(modifier, state, onClaimButtonClick)
        } ?: Box {}
    }

    @Composable
    fun renderAdContent(
        fullscreenUIManager: FullscreenUIManager,
        onClick: (GestureType) -> Unit,
        onClose: (CloseReason) -> Unit
    ) {
        remember(state.value) { currentFlow }?.let {
            it.renderAdContent(fullscreenUIManager, onClick, onClose)
        } ?: Box {}
    }

    /**
     * Keeps the rewards whose tracker type matches the first reward's type, in order: types A, B,
     * A give the first and third; an empty input gives an empty list.
     */
    fun filterByFirstType(rewards: List<Reward>): List<Reward> {
        val first = rewards.firstOrNull() ?: return emptyList()
        return rewards.filter { it.toMonetizationAction()::class == first.toMonetizationAction()::class }
    }

    /**
     * Returns null and does nothing when there is no flow; otherwise it sets the flow's muted
     * flag.
     */
    fun updateCurrentFlow(status: Boolean) = currentFlow?.let { it.setMuted(status) }

    companion object {
        internal suspend fun startClaimFlow(
            viewModel: ClaimRewardViewModel,
            networkConnected: Boolean,
        ) {
            val rewards = viewModel.filterByFirstType(viewModel.rewards)
            // An empty filter result sets the dialog to Failed and leaves currentFlow untouched.
            if (rewards.firstOrNull() == null) {
                viewModel.logger.log("no rewards to launch")
                viewModel.state.value = DialogState.Status.Failed
            } else {
                // When the monitor reports no network, claiming is disabled: the state becomes
                // Loading and no flow is built or loaded.
                if (!networkConnected) {
                    viewModel.logger.log("claim reward closed")
                    viewModel.state.value = DialogState.Status.Loading
                } else {
                    viewModel.logger.log("launching reward flow")
                    // While the state is Loading the previous flow is kept and loaded again rather
                    // than rebuilt, including after a disabled-config pass.
                    if (viewModel.state.value !is DialogState.Status.Loading) {
                        // The first reward's tracker picks the flow class; each flow gets both the
                        // same-type subset and the full list, and any other tracker throws
                        // IllegalStateException.
                        viewModel.currentFlow = when (rewards.first().toMonetizationAction()) {
                            is AdAction -> {
                                ClaimRewardUserAcquisitionBehaviour(
                                    logger = TaggedLogger(ClassNames.simpleName<ClaimRewardUserAcquisitionBehaviour>()),
                                    appStoreManager = viewModel.communication.appStoreManager,
                                    appSheetDisplayController = viewModel.communication.appSheetDisplayController,
                                    monitor = viewModel.communication.monitor,
                                    imageLoader = viewModel.communication.imageLoader,
                                    configProvider = viewModel.communication.configProvider,
                                    callback = viewModel,
                                    currentRewards = rewards,
                                    allRewards = viewModel.rewards,
                                    mainDispatcher = Dispatchers.Main,
                                    ioDispatcher = Dispatchers.IO,
                                )
                            }

                            is AdContentWrapper -> {
                                ClaimRewardsScreen(
                                    logger = TaggedLogger(ClassNames.simpleName<ClaimRewardsScreen>()),
                                    inAppPurchaseManager = viewModel.communication.inAppPurchaseManager,
                                    configProvider = viewModel.communication.configProvider,
                                    imageLoader = viewModel.communication.imageLoader,
                                    callback = viewModel,
                                    currentRewards = rewards,
                                    allRewards = viewModel.rewards,
                                    mainDispatcher = Dispatchers.Main,
                                )
                            }

                            else -> error("Advertising missing monetization action info")
                        }
                        viewModel.isReadyToLoadRewards = true
                    }

                    viewModel.currentFlow?.let {
                        // The dialog state is copied from the flow before load, so the render
                        // methods' remember keys follow the flow's status.
                        viewModel.state.value = it.state
                        it.load()
                    }
                }
            }
        }
    }
}
