/*
 * What a fullscreen ad's behaviour asks of its monetization: track the online opportunity once,
 * tell whether it was tracked, and run the online action (store or purchase) for a click.
 */
package io.tormera.sdk

import android.app.Activity

internal interface OnlineMonetizationManager {
    val wasOnlineOpportunityTracked: Boolean

    fun onlineAppStoreOpportunity()

    fun onlineAppStore(activity: Activity, action: GestureType, creativeType: CreativeType?, completion: (MonetizationResult) -> Unit)
}
