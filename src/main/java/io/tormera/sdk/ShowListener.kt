package io.tormera.sdk

/**
 * Callbacks an app implements to follow one ad show: an impression when it starts, rewards and
 * purchases granted along the way, and termination reported through either onShowCompleted or
 * onShowFailed with a ShowError. Only onShowPlaybackEvent has a default empty body, so
 * implementers may ignore playback events but must handle the rest.
 */
interface ShowListener {
    /**
     * Called when a currency/item reward has been granted to the user.
     *
     * @param reward - Currency/item.
     */
    fun onUserEarnedReward(reward: TormeraReward)

    /**
     * Called when an ad was clicked and a product was purchased.
     *
     * @param products Products purchased within an ad or while one was displayed.
     */
    fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>)

    /**
     * Called when an ad is started.
     *
     * @param impression an ad's impression identifier.
     */
    fun onShowImpression(impression: String)

    /**
     * Called when an ad is terminated without any errors.
     */
    fun onShowCompleted()

    /**
     * Called when an ad is terminated with an error.
     */
    fun onShowFailed(error: ShowError)

    /**
     * Called when playback events happen.
     */
    fun onShowPlaybackEvent(event: PlaybackEvent) {}
}
