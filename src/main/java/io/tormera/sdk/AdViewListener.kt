package io.tormera.sdk

/**
 * Callbacks an app implements to follow a banner created with TormeraAds.createBanner: an
 * impression each time the banner shows an ad, and a ShowError when it can't be shown.
 */
interface AdViewListener {
    /**
     * Called when the banner starts showing an ad.
     *
     * @param impression an ad's impression identifier.
     */
    fun onShowImpression(impression: String)

    /**
     * Called when the banner can not be shown.
     */
    fun onShowFailed(error: ShowError)
}
