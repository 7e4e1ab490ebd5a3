/*
 * Lets suspending code run AdEventsSynchronizer.runSync for a given network type.
 */
package io.tormera.sdk

internal suspend fun AdEventsSynchronizer.synchronize(networkType: NetworkType): Unit = runSync(networkType)
