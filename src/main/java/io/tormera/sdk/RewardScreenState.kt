/*
 * Builds the display data for a reward screen from the ad's target app. The title is the package
 * name, the CTA text is the app name and the image url is the appIconUrl. Both formatters return the
 * localized install string.
 */
package io.tormera.sdk

import android.content.Context

internal abstract class RewardScreenState(
    val target: Advertising,
) : AdAssetProvider {

    val packageName: String
    val appName: String
    val appIconUrl: String?
    val referrer: String?
    val labelProvider: (Context) -> String = InstallLabelProvider
    /**
     * Delegates to labelProvider at call time. It backs descriptionFormatter.
     */
    val labelProviderWrapper: (Context) -> String = { labelProvider(it) }

    override val title: String
        get() = packageName
    override val description: String?
        get() = null
    override val titleFormatter: (Context) -> String
        get() = labelProvider
    override val descriptionFormatter: (Context) -> String
        get() = labelProviderWrapper
    override val ctaText: String
        get() = appName
    override val imageUrl: String?
        get() = appIconUrl

    init {
        // Fails construction with IllegalStateException when the ad has no target app.
        val targetApp = checkNotNull(target.targetApp) { "Target app info missing" }
        packageName = targetApp.storeId
        appName = targetApp.storeName
        appIconUrl = targetApp.iconUrl
        // Picks the first reward-click url whose host is not Tormera, or null if there is none.
        referrer = getRewardClickUrl()
    }

    private fun getRewardClickUrl(): String? {
        return target.tracker.rewardClick.firstOrNull { !it.isTormeraHost() }
    }

    object InstallLabelProvider : (Context) -> String {
        override fun invoke(context: Context) = context.getString(R.string.install)
    }
}
