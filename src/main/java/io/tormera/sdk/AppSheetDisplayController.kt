/*
 * Declares a controller that extends PendingQueue and decides on and builds app-sheet content for
 * a RewardScreenState. canShow checks a screen type against a listing, and createContent returns
 * composable content or null. Separate calls add and remove Advertising items and Reward entries.
 */
package io.tormera.sdk

import androidx.compose.runtime.Composable

internal interface AppSheetDisplayController : PendingQueue {
    /**
     * screenType may be null here, though canShow requires one; the returned content is also
     * nullable.
     */
    @Composable
    fun createContent(
        screenType: ScreenType?,
        storeListing: RewardScreenState,
        fullscreenUIManager: FullscreenUIManager,
        onGesture: (GestureType) -> Unit,
        onClose: (CloseReason?) -> Unit,
    ): (@Composable () -> Unit)?

    fun canShow(screenType: ScreenType, storeListing: RewardScreenState): Boolean

    fun addItems(items: List<Advertising>)

    fun removeItems(items: List<Advertising>)

    fun addRewards(rewards: List<Reward>)

    fun removeRewards(rewards: List<Reward>)
}
