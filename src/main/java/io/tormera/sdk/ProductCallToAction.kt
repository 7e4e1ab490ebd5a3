/*
 * Declares a product's call to action, which extends AdAssetProvider. noConnectionDialogContent
 * builds a ConnectionDialogContent for a Context. renderOverlay is a composable that draws the
 * button, reads a loading State and an enabled flag, and reports each GestureType through onClick.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal interface ProductCallToAction : AdAssetProvider {
    fun noConnectionDialogContent(context: Context): ConnectionDialogContent

    @Composable
    fun renderOverlay(isLoading: State<Boolean>, enabled: Boolean, onClick: (GestureType) -> Unit)
}
