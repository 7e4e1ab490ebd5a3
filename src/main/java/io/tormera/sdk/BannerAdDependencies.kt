/*
 * Dependency set for banner ads: it passes the monitor, rewards manager, config, ad and both
 * dispatchers to AdDependencies and adds a public bannerStorage.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal class BannerAdDependencies(
    val bannerStorage: BannerStorage,
    monitor: BreathMonitor,
    rewardsManager: RewardsManager,
    configProvider: MetaCacheSettings,
    ad: TormeraAdImpl,
    ioDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher
) : AdDependencies(monitor, rewardsManager, configProvider, ad, ioDispatcher, mainDispatcher)
