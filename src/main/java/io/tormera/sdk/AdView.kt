/*
 * Contract for a single ad view. The caller sets a Reward ad and a mute flag, then loads and shows
 * the ad on an Activity as Kotlin suspend functions. The view is drawn in Jetpack Compose through
 * renderAd, renderAdContent and renderOverlay. Each of these reports user gestures as a
 * GestureType through a callback, and state exposes the current DialogState.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

internal interface AdView {

    /**
     * Accepts null as the ad.
     */
    fun setAd(ad: Reward?)

    fun setMuted(muted: Boolean)

    /**
     * The callback receives an AdAssetProvider and two strings.
     */
    suspend fun show(activity: Activity, gestureType: GestureType, button: Boolean, callback: (AdAssetProvider, String?, String?) -> Unit)

    suspend fun load()

    /**
     * Renders the ad view for the given dialog state.
     *
     * @param modifier The modifier to apply.
     * @param dialogState The state of the dialog.
     * @param onGestureComposable A callback function that is called when the user performs a gesture.
     */
    @Composable
    fun renderAd(modifier: Modifier, dialogState: State<DialogState>, onGestureComposable: (GestureType) -> Unit)

    @Composable
    fun renderAdContent(fullscreenUIManager: FullscreenUIManager, onGestureComposable: (GestureType) -> Unit, onError: (CloseReason) -> Unit)

    val state: DialogState

    @Composable
    fun renderOverlay(onGestureComposable: (GestureType) -> Unit)

}
