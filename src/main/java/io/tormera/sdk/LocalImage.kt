/*
 * Holds an image source string together with the outcome of loading it, either success or failure,
 * as a Result.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

internal data class LocalImage(
    val source: String,
    val result: Result<ImageBitmap>
) {
    fun getOrNull(): ImageBitmap? = result.getOrNull()
}
