/*
 * Opens the system Settings screen from the activity, then clears the view model's finishing flag
 * after a 400 ms pause.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import kotlinx.coroutines.delay

internal class OpenSettingsContinuation(
    private val activity: Activity,
    private val state: AdViewModel,
) {

    suspend operator fun invoke() {
        val context = activity
        context.startActivity(Intent(Settings.ACTION_SETTINGS))
        delay(400)
        state.isFinishing.value = false
    }
}
