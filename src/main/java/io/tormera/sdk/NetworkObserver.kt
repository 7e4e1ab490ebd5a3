/*
 * Host-facing callback that receives the connectivity flag, now and on each network change.
 */
package io.tormera.sdk

public fun interface NetworkObserver {
    public fun onNetworkChange(connected: Boolean)
}
