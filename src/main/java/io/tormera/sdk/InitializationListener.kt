package io.tormera.sdk

/**
 * Callbacks an app implements to learn how TormeraAds.initialize ended: onInitialized once the SDK
 * is ready, or onInitFailed with an InitError whose type says why it is not.
 */
interface InitializationListener {
    fun onInitialized()

    fun onInitFailed(error: InitError)
}
