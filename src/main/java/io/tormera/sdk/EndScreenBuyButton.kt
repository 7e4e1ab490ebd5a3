/*
 * Draws the standard purchase end-screen overlay for an ad and supplies the text for its
 * no-connection dialog. renderOverlay shows a full-width install-style claim button, whose loading
 * state and click handler come from the caller. Below it, a rounded card shows the ad's subtitle,
 * auto-sized to at most two lines. That card is left out in monetization mode on a phone in
 * landscape. noConnectionDialogContent builds the dialog content from string resources.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Класс для стандартной покупки
 */
internal class EndScreenBuyButton(ad: Advertising) : BasePurchaseItem(item = ad), ProductCallToAction {

    @Composable
    override fun renderOverlay(
        isMonetizationButtonLoading: State<Boolean>,
        isMonetizationMode: Boolean,
        onClick: (GestureType) -> Unit
    ) {
        val context = LocalContext.current
        val configuration = LocalConfiguration.current
        val isTablet = isTablet(context)
        // True only for a phone in landscape; on a tablet the description is never hidden by
        // orientation.
        val isLandscapeWithoutTablet = isLandscape(configuration.orientation) && !isTablet

        // With no keys, the text is computed once when this enters composition and is not re-read
        // on later recompositions.
        val buttonText = remember {
            titleFormatter(context)
        }

        // The subtitle is captured once in the same way, so a null subtitle means no description
        // card for this composition.
        val description = remember {
            this@EndScreenBuyButton.description
        }

        ClaimRewardButton(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("endScreenBuyButton_AdActivity"),
            isLoading = isMonetizationButtonLoading.value,
            onClick = onClick,
            text = buttonText,
            style = ButtonStyle.INSTALL
        )

        // Only monetization mode combined with phone landscape drops the description; every other
        // case falls through to the null check.
        if (isMonetizationMode && isLandscapeWithoutTablet) {
            // скрываем описание
        } else {
            if (description != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colors.surface, shape = RoundedCornerShape(7.dp))
                        .padding(20.dp)
                        .testTag("endScreenBuyDescription_AdActivity")
                ) {
                    // The size range depends on the device: a tablet gets 17 to 20 sp and a phone
                    // 14 to 17 sp, each passed through scaleTextSize before use.
                    AutoSizeText(
                        text = description,
                        fontSizeRange = FontSizeRange(
                            min = scaleTextSize(if (isTablet) 17.sp else 14.sp),
                            max = scaleTextSize(if (isTablet) 20.sp else 17.sp),
                        ),
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = MaterialTheme.colors.onSurface,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = rememberCtaLetterSpacing(),
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                    )
                }
            }
        }
    }

    /**
     * Fills the dialog's title, message, confirm and cancel texts from four string resources,
     * resolved against the given context.
     */
    override fun noConnectionDialogContent(context: Context): ConnectionDialogContent {
        return ConnectionDialogContent(
            title = context.getString(R.string.purchase_no_internet_connection_dialog_title),
            description = context.getString(R.string.purchase_no_internet_connection_dialog_message),
            confirmText = context.getString(R.string.purchase_no_internet_connection_dialog_positive_button),
            cancelText = context.getString(R.string.purchase_no_internet_connection_dialog_cancel_button)
        )
    }
}
