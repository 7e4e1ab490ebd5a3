/*
 * Renders a reward image at a size chosen from orientation and screen size, falling back
 * to a bundled drawable when no bitmap is loaded. The responsive and compact variants only compute
 * a fixed size modifier and delegate drawing to DynamicImage, which centres the bitmap and rounds
 * its corners.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun DynamicImageResponsive(
    image: ImageBitmap?,
    ) {
    val context = LocalContext.current
    val orientation = LocalConfiguration.current.orientation
    // Read once while this composable stays in composition, so a later size change does not
    // resize the image.
    val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context) }
    // Recomputed only when the orientation changes.
    val landscape = remember(orientation) { isLandscape(orientation) }
    // A small portrait screen gives 100 dp and a small landscape one 80 dp; a large one 180 dp either way.
    val size = if (landscape) if (isLargeScreen) 180.dp else 80.dp else if (isLargeScreen) 180.dp else 100.dp
    val modifier = Modifier.size(size)
    DynamicImage(image, modifier)
}

@Composable
fun DynamicImageCompact(
    image: ImageBitmap?,
) {
    val context = LocalContext.current
    val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context) }
    // Compact sizes are 80 dp on a large screen and 50 dp otherwise, whatever the orientation.
    val size = if (isLargeScreen) 80.dp else 50.dp
    val modifier = Modifier.size(size)
    DynamicImage(image, modifier)
}

@Composable
fun DynamicImage(
    image: ImageBitmap?,
    modifier: Modifier
) {
    // A null bitmap shows the default reward drawable at the full modifier size.
    if (image == null) {
        Image(painter = painterResource(id = R.drawable.reward), contentDescription = "Default Dynamic Image", modifier = modifier)
    } else {
        Box(modifier = modifier) {
            Image(
                bitmap = image,
                contentDescription = "Loaded Dynamic Image",
                modifier = Modifier
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(6.dp))
            )
        }
    }
}
