/*
 * Drives a fullscreen placement on top of BaseBehaviour, keeping a persisted offline reward in
 * step with the monetization state and reacting to app-state changes. setCallback starts a reward
 * refresh on the IO dispatcher and subscribes to the app-state monitor, so each acceptable state
 * launches FullscreenStartContinuation on the main dispatcher. show() later drops that
 * subscription and the stored activity. Reward creation and deletion run under the inherited
 * mutex, so refreshes from setCallback and refreshOfflineReward never interleave. Show errors go
 * to the listener, with application force-closes reported as completion.
 */
package io.tormera.sdk

import android.app.Activity
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class BaseFullscreenBehaviour(
    behaviourContext: ShowListenerHolder,
    logger: Logger
) : BaseBehaviour(behaviourContext, logger), AdPlacement {

    val listener: ShowListener

    protected var completed: Boolean = false

    init {
        listener = behaviourContext.listener
    }

    override suspend fun refreshOfflineReward(force: Boolean) {
        updateOfflineReward(force)
    }

    override fun hide() {
        logger { "onCompletion - isConnected = ${isMonetizationEnabled}" }
        completed = true
    }

    open fun buildReward(): Reward {
        return Reward(
            ad = ad,
            claimed = false,
            timestamp = Date().time,
            clickSource = clickSource,
            wasInstallOpportunityTracked = wasOnlineOpportunityTracked()
        )
    }

    /**
     * Records the click source off the main thread, then finishes the activity on the main
     * dispatcher, where Activity.finish must run.
     */
    override fun show(activity: Activity, clickSource: CreativeType) {
        CoroutineScope(ioDispatcher).launch {
            logger { "onLaterClick - ${isMonetizationEnabled}, $clickSource" }
            setClickSourceIfAllowed(clickSource)
            withContext(mainDispatcher) {
                activity.finish()
            }
        }
    }

    internal fun updateOfflineRewardAsync(force: Boolean) {
        CoroutineScope(ioDispatcher).launch {
            updateOfflineReward(force)
        }
    }

    protected open fun onShowError(error: ShowError) {
        // A force-close by the application counts as a normal end of the show, so the listener
        // hears completion instead of failure.
        if (error.type == ShowError.Type.FORCE_CLOSED_BY_APPLICATION) {
            listener.onShowCompleted()
        } else {
            listener.onShowFailed(error)
        }
    }

    private suspend fun updateOfflineReward(force: Boolean) {
        mutex.withLock {
            // Snapshots are taken once inside the lock, and both inner steps decide from them, so
            // a reward created by updateReward is never deleted by deleteReward in the same pass.
            val localReward = reward
            val localRewardClaimed = rewardClaimed.get()
            logger { "updateOfflineReward - reward: $localReward, rewardClaimed: $localRewardClaimed, force: $force" }

            suspend fun deleteReward(reward: Reward?) {
                // Drops the stored reward only when forced or already claimed; for example, stored
                // reward R with force true deletes R and clears the field.
                if (reward != null && (force || localRewardClaimed)) {
                    rewardsManager.deleteReward(reward)
                    this.reward = null
                }
            }

            suspend fun updateReward() {
                // A new reward is built and saved only when none is stored, the call is not forced
                // and nothing is claimed; for example, null reward, force false and claimed false
                // save a fresh reward.
                if (localReward == null && !force && !localRewardClaimed) {
                    val reward = buildReward()
                    rewardsManager.saveReward(reward)

                    this.reward = reward
                }
            }

            updateReward()
            deleteReward(localReward)
        }
    }

    private var monitorSubscription: CallbackRegistry.Registration? = null
    internal var currentActivity: Activity? = null

    override fun onMonetizationClick(
        activity: Activity,
        action: GestureType,
        clickSource: CreativeType,
        completion: (MonetizationResult) -> Unit
    ) {
        currentActivity = activity
        super.onMonetizationClick(activity, action, clickSource, completion)
    }

    override fun setCallback(callback: (Activity, MonetizationResult) -> Unit) {
        // Forcing while monetization is enabled means a stored offline reward is deleted rather
        // than created; this refresh runs in its own coroutine and is not awaited.
        updateOfflineRewardAsync(force = this.isMonetizationEnabled)
        if (isMonetizationEnabled) {
            trackOnlineOpportunity()
        }

        monitorSubscription = monitor.register { monitorState ->
            val appState = monitorState.app

            // The app is in the foreground and not covered by its own app sheet
            fun isAppStateOk(): Boolean {
                return appState.type != AppStateMonitor.AppState.StateType.BACKGROUND && (monitorState.trigger != StateSource.APP
                        || appState.reason != AppStateMonitor.AppState.StateReason.APP_SHEET)
            }

            if (isAppStateOk()) {
                // Every qualifying state change launches a new main-thread continuation, so
                // repeated events can start it more than once while subscribed.
                CoroutineScope(mainDispatcher).launch {
                    FullscreenStartContinuation(monitorState, this@BaseFullscreenBehaviour, callback).run()
                }
            }
        }
    }

    override fun show() {
        // Ends the app-state subscription made in setCallback, so no further continuations are
        // launched.
        monitorSubscription?.unregister()
        currentActivity = null
    }
}
