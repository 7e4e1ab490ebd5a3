/*
 * Holds the playback and end-screen state of a fullscreen video ad and turns app, network, gesture
 * and playback callbacks into that state, tracking events and player commands. Compose reads its
 * MutableState fields, while AdaptiveTimer instances gate the skip button, the close button and an
 * automatic step after completion. Both completion paths, onCompletion when the video ends and
 * markFinished on skip, back press or purchase, run through handleFinish. handleFinish starts the
 * close timer and rebuilds productMeta. The lateinit collaborators (communication, adPlayer,
 * fullscreenBehaviour, skipEnabledTimer, monitorToken) must be assigned before any callback
 * arrives.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The dispatchers are constructor parameters so that other dispatchers can be passed in place of
 * Main and IO; only mainDispatcher is used, by the loading-state coroutine.
 */
internal class AdViewModel(
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel(), PlaybackListener {

    internal val logger = TaggedLogger(ClassNames.simpleName(AdViewModel::class.java))

    lateinit var communication: AdActivityCommunication

    lateinit var adId: String

    val isExitDialogShown: MutableState<Boolean> = mutableStateOf(false)
    val isFinishing: MutableState<Boolean> = mutableStateOf(false)
    val isPrivacyPolicyShown: MutableState<Boolean> = mutableStateOf(false)
    var isMonetizationVisible: MutableState<Boolean> = mutableStateOf(false)
    var isCloseTimerElapsed: MutableState<Boolean> = mutableStateOf(false)
    var isSkipEnabled: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Null means the mute state is not known yet, and toggleMute does nothing until a Boolean is
     * stored here.
     */
    var isSoundMuted: MutableState<Boolean?> = mutableStateOf(null)
    var isFinished: MutableState<Boolean> = mutableStateOf(false)
    var isMonetizationMode: MutableState<Boolean> = mutableStateOf(false)
    var screenState: MutableState<AdScreen> = mutableStateOf(AdScreen.PLAYBACK)
    var isMonetizationLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorLiveData = MutableLiveData<ShowError>()
    val isAppSheetShown: MutableState<Boolean> = mutableStateOf(false)
    var playbackProgress: MutableState<Float> = mutableStateOf(0.0f)
    var progressBarSpan: MutableState<Float> = mutableStateOf(1.0f)
    val navigationBarsVisible = MutableStateFlow(false)

    lateinit var adPlayer: FullscreenAdPlayer
    lateinit var monitorToken: CallbackRegistry.Registration
    lateinit var fullscreenBehaviour: AdPlacement
    lateinit var skipEnabledTimer: AdaptiveTimer
    /**
     * Kept once built, so later calls to startCloseEnabledTimer restart this timer and do not
     * choose a new delay.
     */
    var closeEnabledTimer: AdaptiveTimer? = null
    /**
     * Non-null only while the automatic step after completion is pending, which lets handleFinish
     * schedule at most one at a time.
     */
    private var autoAppSheetTimer: AdaptiveTimer? = null

    var isSkipWhileLoadingEnabled = false
    var fullscreenCtaEnabled = false
    var isActivityClosing = false
    var isSkipped = false
    var isWindowFocused = false
    /**
     * The backing lateinit is first set by updateProductMeta, so reading this earlier throws
     * UninitializedPropertyAccessException.
     */
    val productMeta: State<ProductMeta>
        get() = _productMeta
    private lateinit var _productMeta: MutableState<ProductMeta>
    /**
     * Counts the playback tracking events already sent, from 0 up to 4, so each event fires at
     * most once per view model.
     */
    var quartileIndex = 0

    suspend fun handleAppStateChange(state: BreathState) {
        when {
            // The order of the cases matters: background always stops playback, and an unready
            // fullscreen also stops it, before any network handling runs.
            state.app.type != AppStateMonitor.AppState.StateType.FOREGROUND -> {
                logger.d {"App changed to background"}
                stopPlayback()
            }

            !isWindowFocused -> {
                logger.d {"App changed to foreground, but fullscreen is not initialized yet"}
                stopPlayback()
            }

            else -> {
                resumePlayback()
                with(state.network) {
                    // Online turns monetization mode on and navigationBarsVisible off, and offline does
                    // the reverse.
                    isMonetizationMode.value = isConnected
                    navigationBarsVisible.value = !isMonetizationMode.value

                    if (isConnected) {
                        logger.d {"App changed to foreground, resuming playback"}
                        // The finishing overlay is cleared first so that the isOverlayShowing
                        // check in the next resumePlayback does not block the resume.
                        isFinishing.value = false
                        resumePlayback()
                    } else {
                        isAppSheetShown.value = false
                    }
                }

                // Foreground return caused by another app while online: pause, wait briefly and show the app sheet
                if (state.trigger == StateSource.APP &&
                    state.app.reason == AppStateMonitor.AppState.StateReason.OTHER &&
                    state.network.isConnected
                ) {
                    // Returns before the overlay when ads are disabled, so playback stays resumed.
                    if (!communication.configProvider.isAutoAppSheetEnabled) return

                    logger.d {"App changed to foreground, but there is context change, probably faked one"}
                    stopPlayback()
                    // Playback is stopped both before and after the 200 ms suspension, so a resume
                    // that ran during the wait is undone before the app sheet appears.
                    delay(200)
                    stopPlayback()

                    isAppSheetShown.value = true
                }
            }
        }
    }

    fun claimLater(activity: Activity) {
        logger.d {"onClaimLaterClick - adId = $adId"}
        // Cancels the pending automatic step so it cannot change the overlays once the activity is
        // closing.
        cancelAutoAppSheetTimer()
        isActivityClosing = true

        fullscreenBehaviour.show(activity, CreativeType.AUTO)
    }

    fun skipAd(activity: Activity) {
        logger.d {"skipAd"}

        // Reports an aborted show with the skipped reason and a SKIP event before the local state
        // changes.
        communication.repository.apply {
            config.show(
                AnalyticEventMeta("show_aborted", mapOf("reason" to ShowError.Type.SKIPPED.nameBeautified)),
                communication.ad
            )

            event.showAd(AdEventType.SKIP, communication.ad, null, null)
        }

        // Must be set before markFinished, because handleFinish calls fullscreenBehaviour.hide
        // only when the ad was not skipped.
        isSkipped = true
        markFinished()

        if (!fullscreenBehaviour.isLoaded) {
            finishActivity(activity)
        }
    }

    fun handleFinish() {
        logger.d {"handleFinish"}
        startCloseEnabledTimer()
        updateProductMeta()

        if (communication.configProvider.isAutoAppSheetEnabled &&
            autoAppSheetTimer == null
        ) {
            // The delay is in seconds, for example the default 3 gives a 3000 ms timer.
            val delay = communication.configProvider.settings?.adCompletionAutomaticAppSheetDelaySeconds ?: 3

            autoAppSheetTimer = AdaptiveTimer(delay * 1000L) {
                // When the timer fires, the app sheet shows only in monetization mode, and the
                // timer then cancels and clears itself so that a later handleFinish may schedule
                // another one.
                isAppSheetShown.value = isMonetizationMode.value
                if (isAppSheetShown.value) {
                    stopPlayback()
                }
                cancelAutoAppSheetTimer()
            }
            autoAppSheetTimer?.start()
        }

        if (!isSkipped) {
            fullscreenBehaviour.hide()
        }
    }

    /**
     * Any true flag here makes resumePlayback return without resuming.
     */
    fun isOverlayShowing() = isExitDialogShown.value || isFinishing.value || isPrivacyPolicyShown.value || isAppSheetShown.value

    fun stopPlayback() {
        logger.d {"stopPlayback"}
        adPlayer.onPause()
        skipEnabledTimer.cancel()
        // The close timer is cancelled only after completion, because it is built only from then
        // on.
        if (isFinished.value) closeEnabledTimer?.cancel()
    }

    fun startCloseEnabledTimer() {
        // When a close timer already exists it is restarted. Otherwise the delay is picked from
        // the current mode, defaulting to 5 s online or 1 s offline, and the new timer sets
        // isCloseTimerElapsed when it fires.
        closeEnabledTimer?.start() ?: run {
            val delay = with(communication.configProvider) {
                if (isMonetizationMode.value) {
                    settings?.adCompletionCloseButtonDelaySeconds ?: 5
                } else {
                    settings?.adCompletionOfflineCloseButtonDelaySeconds ?: 1
                }
            }

            closeEnabledTimer = AdaptiveTimer(delay * 1000L) {
                isCloseTimerElapsed.value = true
            }.apply { start() }
        }
    }

    fun toggleMute() {
        logger.d {"toggleMute"}
        // Returns without change while the mute state is still null.
        val muted = isSoundMuted.value ?: return
        val newValue = !muted
        isSoundMuted.value = newValue
        adPlayer.setAudioMuted(newValue)
    }

    fun resumePlayback() {
        logger.d {"resumePlayback"}

        if (isOverlayShowing()) {
            logger.d {"Playback aborted, dialog is opened"}
            return
        }

        adPlayer.onResume()

        skipEnabledTimer.start()

        // After completion, resuming also restarts the close timer that stopPlayback paused.
        if (isFinished.value) startCloseEnabledTimer()
    }

    fun updateMonetizationButtonLoadingState() {
        isMonetizationLoading.value = true

        // Each call launches on a new scope, so overlapping calls each clear the flag 2000 ms
        // after they started, and the first to finish clears it for all of them.
        CoroutineScope(mainDispatcher).launch {
            delay(2000L)
            isMonetizationLoading.value = false
        }
    }

    fun updateProductMeta() {
        // The screen is left unchanged only when the fullscreen is not loaded and the ad is both
        // finished and skipped.
        if (fullscreenBehaviour.isLoaded || !isFinished.value || !isSkipped) {
            val prevScreen = screenState.value
            screenState.value = if (isFinished.value) {
                AdScreen.ENDSCREEN
            } else {
                AdScreen.PLAYBACK
            }

            // Visibility of the monetization control is recomputed only when the screen actually
            // switches, not on every refresh.
            if (prevScreen != screenState.value) {
                isMonetizationVisible.value = isMonetizationMode.value.not() &&
                        fullscreenBehaviour.isReady &&
                        communication.configProvider.isClaimRewardStoringEnabled
            }
        }

        val rewards = communication.rewardsManager
            .run {
                logger.d { "availableRewards: cached:${rewards.size}" }
                // Only unclaimed rewards are counted, so rewardsQuantity is the number still open.
                rewards.toList().filterNot { it.claimed }
            }

        val session = fullscreenBehaviour.session
        val productMeta = ProductMeta(
            isClaimRewardOnlineEnabled = isMonetizationVisible,
            iconBitmap = session.loadImage(communication.imageLoader),
            unclaimedRewards = rewards.size,
            product = session,
        )

        // The first call creates the state object and later calls update it, so Compose readers of
        // productMeta keep observing the same instance.
        if (::_productMeta.isInitialized) {
            _productMeta.value = productMeta
        } else {
            _productMeta = mutableStateOf(productMeta)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // A view model cleared before setup returns here and does not touch the other lateinit
        // collaborators.
        if (!::communication.isInitialized) return

        adPlayer.dismiss()
        monitorToken.unregister()
        fullscreenBehaviour.show()
    }

    override fun onStart() {
        if (isFinished.value) return

        skipEnabledTimer.start()

        // Seeding false and then toggling leaves isSoundMuted true and passes the muted state to
        // the player, because toggleMute ignores a null value.
        if (communication.configProvider.settings?.playbackMuteByDefaultEnabled == true) {
            isSoundMuted.value = false
            toggleMute()
        }
    }

    fun onBackPressed(activity: Activity) {
        logger.d {"onBackPressed"}

        // Disallow closing video ad if close button is hidden
        if (!isSkipEnabled.value) return

        // Back press is ignored on the end screen
        if (screenState.value == AdScreen.ENDSCREEN) return

        // After 30 seconds of playback, close the ad
        if (skipEnabledTimer.elapsedMs >= 30000L) {
            markFinished()

            if (!fullscreenBehaviour.isLoaded) finishActivity(activity)
        } else {
            // Before 30 s the exit dialog listener is installed: SKIP_TO_COMPLETION skips the ad and
            // PAUSE_AD pauses and shows the dialog.
            fullscreenBehaviour.setListener {
                when (it) {
                    BackPressAction.SKIP_TO_COMPLETION -> skipAd(activity)
                    BackPressAction.PAUSE_AD -> {
                        stopPlayback()
                        isExitDialogShown.value = true
                    }
                }
            }
        }
    }

    fun cancelAutoAppSheetTimer() {
        autoAppSheetTimer?.cancel()
        autoAppSheetTimer = null
    }

    /**
     * Unlike onCompletion, this does not check isFinished first, so every call runs handleFinish again.
     */
    fun markFinished() {
        logger.d {"markFinished"}
        isFinished.value = true
        isExitDialogShown.value = false
        handleFinish()
    }

    override fun onAdAction(activity: Activity, action: GestureType) {
        // Gestures are ignored during the 2000 ms loading window started by
        // updateMonetizationButtonLoadingState.
        if (isMonetizationLoading.value) {
            logger.d { "Ignoring interaction, monetize action is loading" }
            return
        }

        val creativeType = this.screenState.value
            .also { state ->
                logger.d { "Showing fullscreen for ad $adId, screen $state" }
            }.let {
                when (it) {
                    AdScreen.PLAYBACK -> CreativeType.OVERLAY
                    AdScreen.ENDSCREEN -> CreativeType.ENDSCREEN
                }
            }

        fullscreenBehaviour.onMonetizationClick(
            activity,
            action,
            creativeType,
            AdResultHandler(
                this,
                activity
            )
        )

        // Online, the automatic step after completion is cancelled so it cannot raise the app
        // sheet over the opened fullscreen. Offline, the finishing overlay is shown and playback
        // paused.
        if (isMonetizationMode.value) {
            updateMonetizationButtonLoadingState()
            cancelAutoAppSheetTimer()
        } else {
            logger.d { "App is in offline mode, pausing playback" }
            isFinishing.value = true
            stopPlayback()
        }
    }

    fun finishIfAllowed(activity: Activity) {
        // The purchase-close setting applies only to ads whose type code is 1 and defaults to true
        // when settings are missing. Every other ad closes without checking it.
        if (communication.ad.type.code == 1) {
            val closeAfterPurchase = communication.configProvider.settings?.playbackCloseAfterPurchaseEnabled ?: true
            if (!closeAfterPurchase) {
                logger.d { "Video will not close, because Settings#setPlaybackCloseAfterPurchaseEnabled == false" }
                return
            }
        }

        logger.d { "Closing ad after purchase" }
        isSkipped = true
        markFinished()

        finishActivity(activity)
    }

    fun finishActivity(activity: Activity) {
        isActivityClosing = true
        activity.finish()
    }

    override fun onProgress(position: Float, length: Float) {
        if (isFinished.value) return

        // progressBarSpan only ever decreases here, taking the smallest length seen.
        if (length < progressBarSpan.value) progressBarSpan.value = length
        playbackProgress.value = position

        //Event quartile
        var multiplier = 1.0
        // Two multiplications give 100, so progress is position/length rounded to two decimals,
        // for example 2.49/10 = 0.249 → 24.9 → 25 → 0.25.
        repeat(2) { multiplier *= 10 }
        val progress = Math.rint((position / length) * multiplier) / multiplier
        val ad = communication.ad
        val repository = communication.repository

        // At most one event fires per call, and the index moves one step at a time. A first call
        // at progress 0.6 sends only START, and the following calls send FIRST_QUARTILE and then
        // MIDPOINT. A zero position over a zero length gives NaN, which matches no case.
        val event = when {
            quartileIndex == 0 && progress > 0.0 -> {
                quartileIndex++
                VideoTrackingEvent.START
            }

            quartileIndex == 1 && progress >= 0.25 -> {
                quartileIndex++
                VideoTrackingEvent.FIRST_QUARTILE
            }

            quartileIndex == 2 && progress >= 0.5 -> {
                quartileIndex++
                VideoTrackingEvent.MIDPOINT
            }

            quartileIndex == 3 && progress >= 0.75 -> {
                quartileIndex++
                VideoTrackingEvent.THIRD_QUARTILE
            }

            else -> null
        }

        event?.let {
            logger.d { "onPlaying - ${event.name}" }
            repository.event.showAd(event.videoEvent, ad, null, null)
            repository.config.show(
                AnalyticEventMeta("playback_${event.playbackEvent.raw()}"),
                ad
            )

            communication.listener.onShowPlaybackEvent(event.playbackEvent)

            // The purchase callback is installed once, when START fires, so a successful result
            // closes the ad through finishIfAllowed.
            if (event == VideoTrackingEvent.START) {
                fullscreenBehaviour.setCallback { activity, result ->
                    if (result.isSuccess) {
                        finishIfAllowed(activity)
                    }
                }
            }
        }
    }

    override fun onCompletion() {
        // The isFinished guard makes completion reporting happen once, even if a skip already set
        // the flag.
        if (isFinished.value) return

        logger.d {"onFinish - adId = $adId"}

        isFinished.value = true

        communication.repository.apply {
            config.show(AnalyticEventMeta.ShowEvents.showCompleteEvent(), communication.ad)
            event.showAd(AdEventType.VIDEO_END, communication.ad, null, null)
        }

        handleFinish()
    }

    override fun showError(showError: ShowError) {
        logger.w {"showError - adId = $adId, type = ${showError.type}"}
        // Only the LiveData value is set here, and observers of errorLiveData decide how the error
        // is shown.
        errorLiveData.value = showError
    }
}
