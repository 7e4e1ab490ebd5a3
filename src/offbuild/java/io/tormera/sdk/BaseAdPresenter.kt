/*
 * Base presenter for full-screen ads. It reads its countdown and its closable, skippable and muted
 * flags from adConfig once, when the object is built, so later changes to adConfig are not seen.
 * Its listener hook fires SKIP_TO_COMPLETION at once instead of storing the action. showError ends
 * a show in both the failing and the normal case.
 */
package io.tormera.sdk

internal abstract class BaseAdPresenter(
    context: ShowListenerHolder,
    logger: Logger2,
) : BaseFullscreenBehaviour(context, logger) {
    /**
     * Immediately passes [AdEvent.SKIP_TO_COMPLETION] to [action].
     * @param action The action to perform on the event.
     */
    override fun setListener(action: (AdEvent) -> Unit) =
        action(AdEvent.SKIP_TO_COMPLETION)

    /**
     * The countdown taken from the Ad config.
     */
    override val countdown: Int = adConfig.countdownSeconds

    /**
     * If `true`, the Ad can be closed.
     */
    override val isClosable: Boolean = adConfig.isClosable

    /**
     * If `true`, the Ad can be skipped.
     */
    override val isSkippable: Boolean = !adConfig.isSkipLocked

    /**
     * If `true`, the video is muted.
     */
    override val isMuted: Boolean = adConfig.isMuted

    /**
     * Ends the show: reports [e] if it is set, otherwise notifies the listener of completion.
     * @param e The error that occurred, or `null`.
     */
    override fun showError(e: ShowError?) =
        with(logger) {
            // Clearing state comes first, before the log line and the listener call.
            clearState()
            d(
                "showError: {id:${currentSession?.id}, message:${e?.type.toString()}, showError: $e}",
                throwable = null,
            )
            // A non-null error goes to onShowError; null is treated as a normal end and calls
            // onShowCompleted.
            e?.let { onShowError(it) } ?: listener.onShowCompleted()
        }
}
