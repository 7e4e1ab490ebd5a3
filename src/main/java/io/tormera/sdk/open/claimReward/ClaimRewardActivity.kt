/*
 * Hosts the full-screen reward-claim screen: onCreate pulls the communication object from the
 * launching intent, copies its timer config and rewards into ClaimRewardViewModel, and then
 * renders the Compose UI. Any error posted to the view model's claimError finishes the activity.
 * onDestroy then picks one reporting path, depending on whether setup got a communication and
 * which error, if any, was posted. Pause, resume and window-focus changes all feed
 * viewModel.setEnabled. The window-focus listener is registered in onCreate and removed in
 * onDestroy.
 */
package io.tormera.sdk.open.claimReward

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.addCallback
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.activity.viewModels
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.TormeraReward
import io.tormera.sdk.TormeraTheme
import io.tormera.sdk.ClassNames
import io.tormera.sdk.TaggedLogger
import io.tormera.sdk.CommunicationRegistry
import io.tormera.sdk.ServiceRegistry
import io.tormera.sdk.ClaimRewardViewModel
import io.tormera.sdk.FullscreenUIManager
import io.tormera.sdk.ForegroundRefreshListener
import io.tormera.sdk.ClaimRewardSetupCoroutine
import io.tormera.sdk.ClaimRewardCloseTask
import io.tormera.sdk.EventSource
import io.tormera.sdk.AnalyticEventMeta
import io.tormera.sdk.ClaimRewardIllegalStateHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ClaimRewardActivity : ComponentActivity(), ViewTreeObserver.OnWindowFocusChangeListener {
    private val logger = TaggedLogger(ClassNames.simpleName(ClaimRewardActivity::class.java))
    internal val windowFocusFlow = MutableSharedFlow<Boolean>()
    internal val visibleFlow = MutableSharedFlow<Boolean>()
    internal val fullscreenManager = FullscreenUIManager()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.claimError.observe(this) { claimError ->
            logger.i("onError - ${claimError?.type}")
            finish()
        }
        val communication = try {
            CommunicationRegistry.fromIntent(intent)
        } catch (ignored: IllegalStateException) {
            // Returning here leaves viewModel.communication unset, and onDestroy treats that as
            // FORCE_CLOSED_BY_SYSTEM. The observer registered above finishes the activity once
            // this value is delivered.
            viewModel.claimError.postValue(ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM))
            return
        }
        viewModel.onDismissCallback = {
            CoroutineScope(Dispatchers.Main).launch { ClaimRewardCloseTask(this@ClaimRewardActivity).close() }
        }
        viewModel.communication = communication
        // When there is no timer config, the CTA stays enabled, claim is unavailable and the timer
        // falls back to 15.
        viewModel.claimCtaEnabled = communication.configProvider.settings?.isFullscreenCtaEnabled ?: true
        viewModel.claimAvailable = communication.configProvider.settings?.claimRewardCloseButtonEnabled ?: false
        viewModel.timer = (communication.configProvider.settings?.claimRewardCloseButtonDelaySeconds) ?: 15
        viewModel.isIdle.value = viewModel.claimAvailable
        viewModel.foregroundSubscription =
            communication.monitor.register(ForegroundRefreshListener(viewModel))
        viewModel.rewards = communication.rewards
        // Setup continues even with no rewards; the posted error finishes the activity, and
        // onDestroy then reports it through onRewardScreenFailed.
        if (viewModel.rewards.isEmpty()) {
            viewModel.claimError.postValue(
                ClaimRewardError(
                    ClaimRewardError.Type.NO_UNCLAIMED_REWARDS,
                    "Started ClaimRewardActivity without unclaimed rewards"
                )
            )
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setWindowInsetsControllerCompat()
        fullscreenManager.attach(this)
        // Swallows back presses while the reward screen is shown
        onBackPressedDispatcher.addCallback(this) { }
        setContent {
            val hapticFeedback = LocalHapticFeedback.current
            val claimAction = ClaimActionHandler(hapticFeedback, this@ClaimRewardActivity)
            val directClickAction = DirectClickHandler(hapticFeedback, this@ClaimRewardActivity)
            // visibleState starts false while the flow's initial value is true, so the first
            // LaunchedEffect flips the target and the surface transitions in rather than appearing
            // at once.
            val visible = visibleFlow.collectAsState(initial = true)
            val visibleState = remember { MutableTransitionState(false) }
            LaunchedEffect(visible.value) {
                visibleState.targetState = visible.value
            }
            TormeraTheme {
                ClaimRewardSurface(
                    this@ClaimRewardActivity, directClickAction, visibleState, claimAction
                )
            }
        }
        // Registered after setContent so the content frame exists for findViewById to reach the
        // root view's observer.
        setFocusListenerEnabled(true)
        CoroutineScope(viewModel.mainDispatcher).launch { ClaimRewardSetupCoroutine(viewModel)() }
    }

    override fun onDestroy() {
        super.onDestroy()
        setFocusListenerEnabled(false)
        // Set before any listener callbacks so code holding the view model can see the screen has
        // ended.
        viewModel.finished = true
        var error = viewModel.claimError.value

        // An unset communication means onCreate bailed out at the intent lookup, so no listener is
        // available and the system-closed path is forced.
        if (!viewModel.hasCommunication) {
            error = ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM)
        }
        if (error?.type == ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM) {
            // The repository comes from ServiceRegistry via the application context because no
            // communication object exists to supply it.
            val appCtx = applicationContext
            val repository = ServiceRegistry.getRepository(appCtx)
            val rewardsDs = repository.savedRewards
            val analytics = repository.config
            CoroutineScope(Dispatchers.IO).launch {
                ClaimRewardIllegalStateHandler(analytics, error, rewardsDs).handle()
            }
        } else {
            // Claimed rewards are always reported first, even on the error path below, so the host
            // learns of partial claims.
            val claimedList = viewModel.claimedRewards.toList()
            viewModel.communication!!.listener.onUserClaimedRewards(claimedList.map { TormeraReward(it.id) })
            if (viewModel.purchasedProducts.isNotEmpty()) {
                viewModel.communication!!.listener.onUserPurchasedProducts(viewModel.purchasedProducts)
            }
            // On a posted error, the host gets onRewardScreenFailed instead of
            // onRewardScreenClosed. The early return skips the cr_closed event.
            if (error != null) {
                viewModel.communication!!.listener.onRewardScreenFailed(error)
                viewModel.communication!!.closed()
                viewModel.communication!!.repository.config.show(
                    AnalyticEventMeta.ClaimRewardEvents.claimRewardFailedEvent(error),
                    extras = EventSource.OFFLINE
                )
                viewModel.foregroundSubscription.unregister()
                CommunicationRegistry.remove(viewModel.communication!!)
                return
            }
            // Not dismissed means the screen ended without the view model marking a dismissal, so
            // cr_closed carries FORCE_CLOSED_BY_APPLICATION as its reason; a dismissal sends a
            // null reason.
            if (!viewModel.shouldFinishActivity) {
                viewModel.communication!!.repository.config.show(
                    AnalyticEventMeta(
                        "cr_closed",
                        mapOf("reason" to ClaimRewardError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified)
                    ),
                    extras = EventSource.OFFLINE
                )
            } else {
                viewModel.communication!!.repository.config.show(
                    AnalyticEventMeta("cr_closed", mapOf("reason" to null)),
                    extras = EventSource.OFFLINE
                )
            }
            viewModel.communication!!.listener.onRewardScreenClosed()
            viewModel.communication!!.closed()
            viewModel.foregroundSubscription.unregister()
            CommunicationRegistry.remove(viewModel.communication!!)
        }
    }

    override fun onPause() {
        super.onPause()
        // Disables the view model while the activity is not in the foreground; onResume and focus
        // changes turn it back on.
        viewModel.setEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is applied again on resume because the system bars can reappear while the
        // activity is paused.
        setWindowInsetsControllerCompat()
        viewModel.setEnabled(true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on the main dispatcher because emit suspends. Reapplying immersive mode here covers
        // bars revealed by the transient swipe.
        CoroutineScope(Dispatchers.Main).launch {
            setWindowInsetsControllerCompat()
            windowFocusFlow.emit(hasFocus)
            viewModel.setEnabled(hasFocus)
        }
    }

    private fun setWindowInsetsControllerCompat() {
        findWindow(this)?.also { window ->
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            // Hides both status and navigation bars; a swipe shows them only temporarily.
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Called with the activity itself,
     * it returns this.window on the first pass; a non-wrapper, non-activity context yields null.
     */
    private fun findWindow(view: Context): Window? {
        var context: Context = view
        while (true) {
            if (context is Activity) {
                return context.window
            } else if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                return null
            }
        }
    }

    private fun setFocusListenerEnabled(enabled: Boolean) {
        findViewById<FrameLayout>(android.R.id.content)?.also { content ->
            val observer = content.rootView.viewTreeObserver
            if (enabled) {
                observer.addOnWindowFocusChangeListener(this)
            } else {
                observer.removeOnWindowFocusChangeListener(this)
            }
        }
    }

    /**
     * The viewModels delegate creates the view model on first access in onCreate and keeps it
     * across configuration changes.
     */
    internal val viewModel: ClaimRewardViewModel by viewModels()
}
