package io.tormera.sdk

/**
 * What a TormeraAdView tells the one rolling its ads: onStart when it is shown (true when it may
 * appear), onStop when it is hidden and onViewDestroyed when it is destroyed.
 */
interface AdViewActionListener {
    fun onStart(): Boolean

    fun onStop()

    fun onViewDestroyed(view: TormeraAdView)
}
