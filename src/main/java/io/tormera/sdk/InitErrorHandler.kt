/*
 * Converts an initialization failure into an InitError and hands it to the listener once per
 * handle call. SdkException and AdException types map one-to-one onto InitError types, with an
 * invalid bundle ID reported as an invalid API key for that bundle. Any other throwable goes
 * through toInitError.
 */
package io.tormera.sdk

internal class InitErrorHandler(private val error: Throwable, private val listener: InitializationListener) {

    fun handle() {
        val initError = when (val t = error) {
            is SdkException -> when (t.type) {
                SdkException.Type.INTERNAL_ERROR -> InitError(InitError.Type.INTERNAL_ERROR)
                SdkException.Type.INVALID_BUNDLE_ID -> InitError(InitError.Type.INVALID_API_KEY_FOR_BUNDLE_ID)
                SdkException.Type.INVALID_RESPONSE -> InitError(InitError.Type.INVALID_RESPONSE)
            }
            is AdException -> when (t.type) {
                AdException.Type.INTERNAL_ERROR -> InitError(InitError.Type.INTERNAL_ERROR)
                AdException.Type.NO_ADS_AVAILABLE -> InitError(InitError.Type.NO_ADS_AVAILABLE)
            }
            else -> t.toInitError()
        }
        listener.onInitFailed(initError)
    }
}
