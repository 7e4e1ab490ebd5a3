/*
 * Receives the battery percentage and charging flag read from each battery-change broadcast.
 */
package io.tormera.sdk

internal interface BatteryListener {
    fun onBatteryChanged(percentage: Int, isCharging: Boolean)
}
