/*
 * Supplies an ad creative's title, description, formatters, call-to-action label and optional
 * image.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

interface AdAssetProvider {

    val imageUrl: String?

    val title: String

    val titleFormatter: (Context) -> String

    val description: String?

    val descriptionFormatter: (Context) -> String

    val ctaText: String

    /**
     * Returns null when no image URL is set, or when the fetch result holds a failure.
     */
    fun loadImage(imageLoader: ImageSource): ImageBitmap? {
        val url = imageUrl ?: return null
        return imageLoader.getCachedImage(url).getOrNull()
    }
}
