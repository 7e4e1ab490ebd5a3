package io.tormera.sdk

/**
 * Maps the ad's settings onto BaseFullscreenBehaviour queries and finishes a show in onError. Each
 * query returns a value copied from ad when the instance is built.
 */
internal abstract class RewardedFullscreenBehaviour(context: ShowListenerHolder, logger: Logger) :
    BaseFullscreenBehaviour(context, logger) {

    val skipDelaySeconds: Int = configProvider.skipButtonRewardedDelaySeconds

    val skipEnabled: Boolean = configProvider.isSkipRewardedLoadingEnabled

    val endScreenAfterSkip: Boolean = true

    val claimOnlineEnabled: Boolean = configProvider.isRewardedClaimOnlineCtaEnabled

    override fun setListener(action: (BackPressAction) -> Unit) {
        // The action is not stored; it runs once right away with PAUSE_AD.
        action(BackPressAction.PAUSE_AD)
    }

    override fun getState(): Int {
        return skipDelaySeconds
    }

    override fun isReady(): Boolean {
        return claimOnlineEnabled
    }

    override fun isLoaded(): Boolean {
        return endScreenAfterSkip
    }

    override fun isVisible(): Boolean {
        return skipEnabled
    }

    /**
     * With an error only onShowError follows; otherwise a completed ad first reports a reward,
     * using buildReward when reward is null, and onShowCompleted always follows.
     */
    override fun onError(showError: ShowError?) {
        show()
        if (showError != null) {
            onShowError(showError)
            return
        }
        if (completed) {
            val earnedReward = reward ?: buildReward()
            listener.onUserEarnedReward(TormeraReward(earnedReward.id))
        }
        listener.onShowCompleted()
    }
}
