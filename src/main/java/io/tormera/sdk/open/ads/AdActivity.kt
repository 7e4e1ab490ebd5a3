/*
 * Hosts a full-screen ad. onCreate finds the show request for the launching intent and fills the
 * view model from it. It then picks a monetization behaviour from the manager's kind and the ad
 * format, starts the skip timer and the player, and sets Compose content. System bars track the
 * view model's visibility flow and are reapplied on resume and focus changes. onDestroy works out
 * how the show ended, sends the matching analytics event and drops the request from the registry;
 * a failed lookup leaves the view model's communication unset, which is how onDestroy tells that
 * case apart.
 */
package io.tormera.sdk.open.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import io.tormera.sdk.AdActivityIllegalStateReport
import io.tormera.sdk.AdActivityRegistry
import io.tormera.sdk.AdFormat
import io.tormera.sdk.AdMonetizationActionHandler
import io.tormera.sdk.AdKind
import io.tormera.sdk.AdViewModel
import io.tormera.sdk.AdaptiveTimer
import io.tormera.sdk.AnalyticEventMeta
import io.tormera.sdk.AppStoreAdHandler
import io.tormera.sdk.AppStoreAdManager
import io.tormera.sdk.AppStoreOpener
import io.tormera.sdk.ClassNames
import io.tormera.sdk.FullscreenUIManager
import io.tormera.sdk.OnAdClosedContinuation
import io.tormera.sdk.OrientationActivity
import io.tormera.sdk.AppStateChangeForwarder
import io.tormera.sdk.TormeraTheme
import io.tormera.sdk.enableSkip
import io.tormera.sdk.PurchaseAdController
import io.tormera.sdk.PurchaseHandler
import io.tormera.sdk.ServiceRegistry
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowListenerHolder
import io.tormera.sdk.TaggedLogger
import io.tormera.sdk.UpdateWindowStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AdActivity : OrientationActivity() {

    /**
     * Created with the activity but attached only in onCreate, after the view model has been
     * filled.
     */
    internal val state: FullscreenUIManager = FullscreenUIManager()
    /**
     * Obtained through viewModels(), so it outlives configuration changes of the activity.
     */
    internal val viewModel: AdViewModel by viewModels()

    private val logger = TaggedLogger(ClassNames.simpleName(AdActivity::class.java))

    companion object {
        // Logs the error type, which reads null when no error was given, and finishes the
        // activity; onDestroy then reports the outcome.
        private fun onShowError(activity: AdActivity, error: ShowError?) {
            activity.logger.log("onError - ${error?.type}")
            activity.finish()
        }
    }

    private fun updateSystemBars() {
        // Read once per call; the collector set up in onCreate calls again on every change.
        val isVisible = viewModel.navigationBarsVisible.value

        // Walks the base-context chain to the first Activity. The activity itself is the first
        // element, so this yields its own window, and a null window skips all bar changes.
        val window = generateSequence<Context>(this) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>()
            .firstOrNull()
            ?.window

        if (window != null) {
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)

            // The visible and hidden states call different controller methods with different inset
            // types, so both branches must stay paired with the flow value.
            if (isVisible) {
                windowInsetsController.show(WindowInsetsCompat.Type.navigationBars())
                windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
            } else {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            }

            // With this behaviour, hidden bars can be brought back briefly by a swipe from the
            // screen edge.
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed before the lookup so that the error posted on failure reaches onShowError and
        // finishes the activity.
        viewModel.errorLiveData.observe(this) { onShowError(this, it) }

        try {
            viewModel.communication = AdActivityRegistry.findCommunication(intent)
        } catch (e: IllegalStateException) {
            viewModel.errorLiveData.postValue(ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM))
            return
        }

        val communication = viewModel.communication

        viewModel.adId = communication.ad.id

        val adPlayer = communication.ad.adPlayer
        viewModel.adPlayer = adPlayer

        val metaSettings = communication.configProvider.settings

        // Defaults to true when no config is available.
        viewModel.fullscreenCtaEnabled = metaSettings?.isFullscreenCtaEnabled ?: true

        // Only rewarded and interstitial ads can be shown; any other type throws here, before any
        // listener or behaviour is created.
        val type = when (val adType = communication.ad.type) {
            AdKind.REWARDED -> AdFormat.REWARDED
            AdKind.INTERSTITIAL -> AdFormat.INTERSTITIAL
            else -> throw IllegalArgumentException("Unsupported ad type: $adType")
        }

        val monetization = communication.onlineMonetizationManager
        val listenerHolder = ShowListenerHolder(
            communication.listener,
            communication.monitor,
            communication.rewardsManager,
            communication.configProvider,
            communication.ad,
            Dispatchers.IO,
            Dispatchers.Main
        )
        val storage = communication.storage

        // The behaviour is chosen by two keys. AppStoreAdManager gets AppStoreAdHandler for
        // rewarded ads and AppStoreOpener for interstitial ones. AdMonetizationActionHandler gets
        // PurchaseHandler or PurchaseAdController. Any other manager throws.
        viewModel.fullscreenBehaviour = when (monetization) {
            is AppStoreAdManager -> when (type) {
                AdFormat.REWARDED -> AppStoreAdHandler(
                    monetization, listenerHolder, TaggedLogger(
                        ClassNames.simpleName(
                            AppStoreAdHandler::class.java
                        )
                    )
                )

                AdFormat.INTERSTITIAL -> AppStoreOpener(
                    monetization, listenerHolder, TaggedLogger(
                        ClassNames.simpleName(
                            AppStoreOpener::class.java
                        )
                    )
                )
            }

            is AdMonetizationActionHandler -> when (type) {
                AdFormat.REWARDED -> PurchaseHandler(
                    monetization, storage, listenerHolder, TaggedLogger(
                        ClassNames.simpleName(
                            PurchaseHandler::class.java
                        )
                    )
                )

                AdFormat.INTERSTITIAL -> PurchaseAdController(
                    monetization, storage, listenerHolder, TaggedLogger(
                        ClassNames.simpleName(
                            PurchaseAdController::class.java
                        )
                    )
                )
            }

            else -> throw IllegalStateException("Unknown monetization manager")
        }

        viewModel.isSkipWhileLoadingEnabled = viewModel.fullscreenBehaviour.isVisible

        // The behaviour's state is scaled by 1000, so a state of 5 gives a 5000 ms timer whose
        // completion runs enableSkip.
        val skipDelayMillis = viewModel.fullscreenBehaviour.state * 1000L

        viewModel.progressBarSpan.value = skipDelayMillis.toFloat()

        viewModel.skipEnabledTimer = AdaptiveTimer(
            skipDelayMillis,
            completion = {
                viewModel.enableSkip()
            })

        // The listener wraps the view model, and the registration token is kept on it; the
        // monitor's current mode is copied right after registering.
        viewModel.monitorToken = communication.monitor.register(AppStateChangeForwarder(viewModel))
        viewModel.isMonetizationMode.value = communication.monitor.state.network.isConnected
        viewModel.updateProductMeta()

        // In monetization mode the flow starts false, so updateSystemBars takes its hidden branch;
        // otherwise it takes the visible one.
        viewModel.navigationBarsVisible.value = !viewModel.isMonetizationMode.value

        // The player is shown only after every view model field above has been set.
        viewModel.adPlayer.show(viewModel, this)

        // repeatOnLifecycle cancels collection when the activity drops below STARTED and restarts
        // it on the next start, so bar updates from the flow only run while started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.navigationBarsVisible.collect {
                    updateSystemBars()
                }
            }
        }

        // Applies the current value at once, since the collector only begins once the lifecycle
        // reaches STARTED.
        updateSystemBars()

        state.attach(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Back presses go to the view model instead of the default finish.
        onBackPressedDispatcher.addCallback(this) {
            viewModel.onBackPressed(this@AdActivity)
        }

        setContent {
            TormeraTheme {
                AdContent(activity = this@AdActivity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The error posted to errorLiveData during the show, or null if none.
        var showFailure = viewModel.errorLiveData.value

        // Reading the lateinit communication throws when onCreate never received one
        val hasCommunication = try {
            viewModel.communication
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }

        // A missing communication always counts as a system force close, whatever error was
        // posted.
        if (!hasCommunication) {
            showFailure = ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)
        }

        // This branch cannot touch communication, so the tracker comes from the global service
        // registry. The report runs on a new scope that is not tied to the destroyed activity.
        if (showFailure?.type == ShowError.Type.FORCE_CLOSED_BY_SYSTEM) {
            val tracker =
                ServiceRegistry.providers.getRepository(applicationContext).config
            val error = showFailure!!

            CoroutineScope(Dispatchers.IO).launch {
                AdActivityIllegalStateReport(tracker, error)()
            }
        } else {
            val communication = viewModel.communication

            val repo = communication.repository
            val tracker = repo.config

            // Any posted error is sent as show_failed with its beautified type and message, then
            // replaced with ERROR_WHILE_SHOWING, so onError always receives that type for a failed
            // show.
            showFailure?.let { postedError ->
                val meta = mapOf(
                    "reason" to postedError.type.nameBeautified,
                    "detailed_reason" to postedError.message
                )
                val payload = AnalyticEventMeta(
                    "show_failed",
                    meta
                )

                tracker.show(payload, communication.ad)
                showFailure = ShowError(ShowError.Type.ERROR_WHILE_SHOWING)
            }

            // Reached only when there is no error and no intended close. The config flag, true by
            // default, decides between show_complete and show_aborted; only show_aborted passes
            // FORCE_CLOSED_BY_APPLICATION on to onError.
            if (!viewModel.isActivityClosing && showFailure == null) {
                val giveOfflineRewardForAppForceClose =
                    communication.configProvider.settings?.giveOfflineRewardForAppForceClose
                        ?: true

                if (giveOfflineRewardForAppForceClose) {
                    val meta = mapOf(
                        "reason" to ShowError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified
                    )
                    val payload = AnalyticEventMeta(
                        "show_complete",
                        meta
                    )

                    tracker.show(payload, communication.ad)
                } else {
                    showFailure = ShowError(ShowError.Type.FORCE_CLOSED_BY_APPLICATION)
                    val meta = mapOf("reason" to showFailure!!.type.nameBeautified)
                    val payload = AnalyticEventMeta(
                        "show_aborted",
                        meta
                    )

                    tracker.show(payload, communication.ad)
                }
            }

            // showFailure is null here only for a show that closed as intended or was counted as
            // complete.
            viewModel.fullscreenBehaviour.onError(showFailure)
            // Removed by id, so the registry no longer holds the finished request.
            AdActivityRegistry.communications.remove(communication.id)

            // Closing work runs on the view model's IO dispatcher in a standalone scope, so it is
            // not cancelled along with the activity.
            CoroutineScope(viewModel.ioDispatcher).launch(block = OnAdClosedContinuation(viewModel))
        }
    }

    override fun onResume() {
        super.onResume()
        // Bars are reapplied on every resume as well as on flow changes, since the flow may not
        // change while the activity is away.
        updateSystemBars()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updateSystemBars()
        // Each focus change reapplies the bars and forwards the new focus flag to
        // UpdateWindowStateCoroutine on the view model's main dispatcher.
        CoroutineScope(viewModel.mainDispatcher).launch { UpdateWindowStateCoroutine(viewModel, hasFocus).run()
        }
    }
}
