/*
 * Declares a sheet backed by an AppSheetState. load prepares it for a Context and a RewardScreenState
 * and delivers the resulting state as a suspend function. renderContent draws it in composition
 * and reports gestures and a CloseReason through two callbacks, and release frees it.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.runtime.Composable

internal interface AppSheet {
    val state: AppSheetState

    @Composable
    fun renderContent(fullscreenUIManager: FullscreenUIManager, onGesture: (GestureType) -> Unit, onClose: (CloseReason?) -> Unit)

    suspend fun load(context: Context, storeListing: RewardScreenState): AppSheetState

    fun release()
}
