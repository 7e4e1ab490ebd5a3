/*
 * Subclasses apply the orientation stored in the "pAOK" extra on creation; the launching code
 * calls putOrientation on the intent first.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity

abstract class OrientationActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra this falls back to 1, fixed portrait.
        requestedOrientation = intent.getIntExtra("pAOK", 1)
    }

    companion object {
        // Locks the started activity to the caller's current orientation (landscape or portrait, sensor based).
        fun Intent.putOrientation(activity: Activity) {
            putExtra("pAOK", if (activity.resources.configuration.orientation == 2) 6 else 7)
        }
    }
}
