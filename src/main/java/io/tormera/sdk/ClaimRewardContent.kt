/*
 * Immutable bundle of texts, an optional icon and button data for a claim-reward dialog in one
 * state.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

internal data class ClaimRewardContent(
    val state: DialogState,
    val title: String,
    val message: String?,
    val buttonText: String,
    val productName: String?,
    val productButtonText: String?,
    val buttonNumber: Int?,
    val icon: ImageBitmap?,
)
