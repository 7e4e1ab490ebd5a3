/*
 * Groups the services, ad and IO/main dispatchers that ad code receives together.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal open class AdDependencies(
    val monitor: BreathMonitor,
    val rewardsManager: RewardsManager,
    val configProvider: MetaCacheSettings,
    val ad: TormeraAdImpl,
    val ioDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
)
