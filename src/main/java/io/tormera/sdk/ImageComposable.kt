/*
 * Wraps a drawable resource id so that invoking the object draws that image in Compose, filling
 * the parent minus 2 dp padding, scaled to fit whole, with no content description for
 * accessibility services.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class ImageComposable(private val imageResId: Int) {
    @Composable
    operator fun invoke() {
        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(id = imageResId),
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.fillMaxSize().padding(2.dp),
            contentScale = androidx.compose.ui.layout.ContentScale.Fit
        )
    }
}
