/*
 * Pairs a ShowListener with the shared ad dependencies. It keeps only the listener as its own
 * property and passes the monitor, rewards manager, config provider, ad and both dispatchers
 * unchanged to AdDependencies.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal class ShowListenerHolder constructor(

    val listener: ShowListener,

    monitor: BreathMonitor,

    rewardsManager: RewardsManager,

    configProvider: MetaCacheSettings,

    ad: TormeraAdImpl,

    ioDispatcher: CoroutineDispatcher,

    mainDispatcher: CoroutineDispatcher

) : AdDependencies(
    monitor,
    rewardsManager,
    configProvider,
    ad,
    ioDispatcher,
    mainDispatcher
)
