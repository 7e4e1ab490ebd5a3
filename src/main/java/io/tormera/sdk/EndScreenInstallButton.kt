/*
 * Supplies the end-screen reward button for an ad and the text of a no-connection dialog.
 * noConnectionDialogContent builds the dialog content from string resources. renderOverlay draws a
 * ClaimRewardButton that passes clicks straight to the given callback and shows its loading state
 * from the supplied State.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class EndScreenInstallButton(
    ad: Advertising,
) : RewardScreenState(ad), ProductCallToAction {
    override fun noConnectionDialogContent(context: Context): ConnectionDialogContent {
        return ConnectionDialogContent(
            title = context.getString(R.string.user_acquisition_no_internet_connection_dialog_title),
            description = context.getString(R.string.user_acquisition_no_internet_connection_dialog_message),
            confirmText = context.getString(R.string.user_acquisition_no_internet_connection_dialog_positive_button),
            cancelText = context.getString(R.string.user_acquisition_no_internet_connection_dialog_cancel_button)
        )
    }

    @Composable
    override fun renderOverlay(isMonetizationButtonLoading: State<Boolean>, userHasInternet:Boolean, onClick: (GestureType) -> Unit) {
        val context = LocalContext.current
        val isTablet = isTablet(context)

        // remember keeps the text computed once for as long as this composable stays in the
        // composition.
        val buttonText = remember { titleFormatter(context) }

        // Tablets get a 70 dp button, other devices 55 dp.
        val buttonSize: Dp = if (isTablet.not()) {
            (55).dp
        } else {
            (70).dp
        }

        // Reading isMonetizationButtonLoading.value during composition makes the button recompose
        // each time the loading state changes.
        ClaimRewardButton(
            modifier = Modifier
                .size(buttonSize)
                .testTag("endScreenInstallButton_AdActivity"),
            onClick = onClick,
            isLoading = isMonetizationButtonLoading.value,
            text = buttonText,
            horizontalPadding = (30).dp
        )
    }
}
