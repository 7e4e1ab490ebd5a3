/*
 * Store segment for the ids of banner ads whose reward is saved while offline.
 */
package io.tormera.sdk

internal interface BannerStorage {
    fun updateBannerId(bannerId: String, add: Boolean)

    fun clearBanners()

    fun isRewardSaved(adId: String): Boolean
}
