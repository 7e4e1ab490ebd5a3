/*
 * Provides the shared click handling for ad presenters and leaves readiness, attach handling and
 * the actual monetization start and launch to subclasses. A click runs on the IO dispatcher. It
 * keeps the highest-priority click source and copies it into the stored reward, under a mutex and
 * with a save. Then it either parks the click while monetization is disabled, or marks the reward
 * claimed, awaits startMonetization and calls launchMonetization on the main dispatcher.
 */
package io.tormera.sdk

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class BaseBehaviour(
    protected val logger: Logger,
    @JvmField
    protected val ad: TormeraAdImpl,
    protected val configProvider: MetaCacheSettings,
    protected val monitor: BreathMonitor,
    protected val rewardsManager: RewardsManager,
    protected val ioDispatcher: CoroutineDispatcher,
    protected val mainDispatcher: CoroutineDispatcher
) : AdPresenter {

    internal constructor(
        context: AdDependencies,
        logger: Logger
    ) : this(
        logger,
        context.ad,
        context.configProvider,
        context.monitor,
        context.rewardsManager,
        context.ioDispatcher,
        context.mainDispatcher
    )

    protected abstract fun wasOnlineOpportunityTracked(): Boolean
    internal abstract fun trackOnlineOpportunity()

    /**
     * Computed once during construction, so getSession always returns this same instance.
     */
    private val adPlacement: ProductCallToAction = ad.advertising.toProductCallToAction()

    protected var reward: Reward? = null
    protected val rewardClaimed = AtomicBoolean(false)
    internal val clickPending = AtomicBoolean(false)
    protected abstract suspend fun refreshOfflineReward(force: Boolean = isMonetizationEnabled)
    protected abstract fun launchMonetization(
        activity: Activity,
        action: GestureType,
        completion: (MonetizationResult) -> Unit
    )

    override fun getSession(): ProductCallToAction = adPlacement
    protected val mutex = Mutex()

    protected val isMonetizationEnabled get() = monitor.state.network.isConnected

    /**
     * Sets clickSource when the current value's typeCode is greater than the new one's.
     * A missing current value counts as typeCode 99.
     */
    protected suspend fun setClickSourceIfAllowed(clickSource: CreativeType) {
        // A lower typeCode wins. With a current 3, a new 1 replaces it and a new 5 is ignored.
        // With no current value, any typeCode below 99 is accepted.
        if (clickSource.typeCode < (this.clickSource?.typeCode ?: 99)) {
            logger.d("BaseBehaviour", "setClickSourceIfAllowed - clickSource = $clickSource")
            this.clickSource = clickSource
            updateOfflineRewardClickSource()
        }
    }

    protected suspend fun updateOfflineRewardClickSource() {
        // The mutex keeps concurrent clicks from interleaving the copy, save and assignment of
        // reward. When reward is null, nothing is saved and it stays null.
        mutex.withLock {
            val currentReward = reward?.copy(
                clickSource = clickSource.also {
                    logger.d("BaseBehaviour", "updateOfflineRewardClickSource - clickSource = $it")
                }
            )
            if (currentReward != null) {
                rewardsManager.saveReward(currentReward)
            }
            this.reward = currentReward
        }
    }

    override fun onMonetizationClick(
        activity: Activity,
        action: GestureType,
        clickSource: CreativeType,
        completion: (MonetizationResult) -> Unit
    ) {
        // Launched in a fresh scope, so the caller returns at once and completion is only handed
        // to launchMonetization later.
        CoroutineScope(ioDispatcher).launch {
            logger.d(
                "BaseBehaviour",
                "rewardClicked - monetizationEnabled = $isMonetizationEnabled, clickSource = $clickSource"
            )
            setClickSourceIfAllowed(clickSource)
            // Whether monetization is enabled is read again after the click source update, so the
            // same click can take either branch.
            if (!isMonetizationEnabled) {
                // Keep the click until monetization gets enabled
                clickPending.set(true)
                pendingAction = action

                return@launch
            }

            // Set before startMonetization is awaited, so the flag stays true even if
            // startMonetization throws.
            rewardClaimed.set(true)

            refreshOfflineReward()

            // Runs only after startMonetization has returned, and on the main dispatcher.
            withContext(mainDispatcher) {
                launchMonetization(activity, action, completion)
            }
        }
    }

    internal var pendingAction: GestureType? = null
    internal var clickSource: CreativeType? = null
}
