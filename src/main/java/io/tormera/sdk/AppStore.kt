/*
 * Opens an app's store listing for an ad action (StoreLauncher), and the callback that hears when
 * the store opened, when the user came back from it, or why it could not open.
 */
package io.tormera.sdk

import android.app.Activity

internal interface AppStore {
    fun openAppStore(product: AdAction, activity: Activity, listener: AppStoreCallback)
}

internal interface AppStoreCallback {
    fun onOpened()

    fun onClosed()

    fun onError(error: String)
}
