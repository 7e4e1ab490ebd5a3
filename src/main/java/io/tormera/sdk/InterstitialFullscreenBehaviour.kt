/*
 * Base presenter for full-screen ads. It reads its countdown and its closable, skippable and
 * claim-online flags from the interstitial settings on every call.
 * Its listener hook fires SKIP_TO_COMPLETION at once instead of storing the action. showError ends
 * a show in both the failing and the normal case.
 */
package io.tormera.sdk

internal abstract class InterstitialFullscreenBehaviour(
    context: ShowListenerHolder,
    logger: Logger,
) : BaseFullscreenBehaviour(context, logger) {
    /**
     * Immediately passes [BackPressAction.SKIP_TO_COMPLETION] to [action].
     * @param action The action to perform on the event.
     */
    override fun setListener(action: (BackPressAction) -> Unit) =
        action(BackPressAction.SKIP_TO_COMPLETION)

    /**
     * The countdown in seconds before the skip button shows.
     */
    override fun getState(): Int = configProvider.skipButtonInterstitialDelaySeconds

    /**
     * If `true`, the Ad can be closed while it is loading.
     */
    override fun isVisible(): Boolean = configProvider.isSkipInterstitialLoadingEnabled

    /**
     * If `true`, a skipped Ad goes to its end screen instead of closing.
     */
    override fun isLoaded(): Boolean = !configProvider.isInterstitialAutoSkipEnabled

    /**
     * If `true`, the end screen offers claiming the reward online.
     */
    override fun isReady(): Boolean = configProvider.isInterstitialClaimOnlineCtaEnabled

    /**
     * Ends the show: reports [e] if it is set, otherwise notifies the listener of completion.
     * @param e The error that occurred, or `null`.
     */
    override fun onError(e: ShowError?) =
        with(logger) {
            // Clearing state comes first, before the log line and the listener call.
            show()
            d(
                "showError: {id:${ad.objectId}, message:${e?.type.toString()}, showError: $e}",
                throwable = null,
            )
            // A non-null error goes to onShowError; null is treated as a normal end and calls
            // onShowCompleted.
            e?.let { onShowError(it) } ?: listener.onShowCompleted()
        }
}
