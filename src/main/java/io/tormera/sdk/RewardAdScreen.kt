/*
 * Shows the reward ad's overlay dialogs, each while one of the view model's observable flags is
 * set: a product-specific finishing dialog, a warning that closing loses the reward, and a privacy
 * policy dialog. Each callback clears its flag and resumes playback, or hands off to the view
 * model instead. Opening a policy link starts BrowserActivity from the hosting activity with its
 * orientation, cutout mode, URL and optional ad activity id.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import io.tormera.sdk.open.ads.BrowserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun RewardAdContent(activity: Activity, viewModel: AdViewModel) {
    if (viewModel.isFinishing.value) {
        val context = LocalContext.current
        // remember keeps the dialog text built from the product when this branch first composes,
        // so a later product change does not alter an open dialog.
        val dialog = remember { viewModel.productMeta.value.product.noConnectionDialogContent(context) }

        ConfirmDialog(
            title = dialog.title,
            text = dialog.description,
            confirmText = dialog.confirmText,
            dismissText = dialog.cancelText,
            onConfirm = {
                CoroutineScope(viewModel.mainDispatcher).launch {
                    // Launched in a new scope on the view model's main dispatcher, not in the
                    // composition.
                    OpenSettingsContinuation(activity, viewModel)()
                }
            },
            onDismiss = {
                viewModel.isFinishing.value = false
                viewModel.resumePlayback()
            }
        )
    }

    if (viewModel.isExitDialogShown.value) {
        // Confirming keeps watching and resumes playback; dismissing calls skipAd without clearing
        // the flag here.
        ConfirmDialog(
            title = stringResource(R.string.lose_reward),
            text = stringResource(R.string.watch_to_end),
            confirmText = stringResource(R.string.continue_watching),
            dismissText = stringResource(R.string.close_and_lose_reward),
            onConfirm = {
                viewModel.isExitDialogShown.value = false
                viewModel.resumePlayback()
            },
            onDismiss = {
                viewModel.skipAd(activity)
            }
        )
    }

    if (viewModel.isPrivacyPolicyShown.value) {
        PrivacyPolicyDialog(
            onLinkClick = { url: String ->
                val browserIntent = Intent(activity, BrowserActivity::class.java)
                with(OrientationActivity) { browserIntent.putOrientation(activity) }

                val activityAttributes = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Cutout mode is read only on API 30 and later; earlier versions put a null
                    // extra.
                    true -> activity.findWindow()?.attributes
                    else -> null
                }

                browserIntent.putExtra(
                    "pAOKCM",
                    activityAttributes?.layoutInDisplayCutoutMode
                )
                browserIntent.addFlags(0x10000)

                browserIntent.putExtra("BROWSER_URL_EXTRA", url)

                try {
                    // If findCommunication throws IllegalStateException, this extra is left out
                    // and the browser still opens.
                    browserIntent.putExtra(
                        "AD_ACTIVITY_ID_INTENT_KEY",
                        AdActivityRegistry.findCommunication(activity.intent).id
                    )
                } catch (e: IllegalStateException) {
                    // the ad activity id extra is optional
                }

                activity.startActivity(browserIntent)
            },
            onDismiss = {
                viewModel.isPrivacyPolicyShown.value = false
                viewModel.resumePlayback()
            }
        )
    }

}

// Walks the ContextWrapper chain up to the hosting Activity and returns its window.
internal inline fun Context.findWindow(): Window? {
    var context: Context = this
    while (true) {
        if (context is Activity) return context.window
        // A context that is neither an Activity nor a wrapper ends the walk with null.
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
}
