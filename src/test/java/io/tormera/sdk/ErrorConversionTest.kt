/*
 * Checks how failures become the SDK's public error types. The first test shows that toInitError
 * and toShowError return the receiver itself when it already has the target type, and otherwise
 * build an INTERNAL_ERROR that keeps the original message. The second test runs InitErrorHandler
 * with one failure at a time and records the type that the listener's onInitFailed receives.
 */
package io.tormera.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ErrorConversionTest {

    @Test
    fun toInitErrorAndToShowErrorKeepTheirOwnTypeAndWrapAnyOtherAsInternalError() {
        val initError = InitError(InitError.Type.INVALID_API_KEY)
        val showError = ShowError(ShowError.Type.ALREADY_SHOWING)
        // assertSame, not assertEquals: the conversion must hand back this very object, not an
        // equal copy.
        assertSame(initError, initError.toInitError())
        assertSame(showError, showError.toShowError())

        val other = IllegalStateException("boom")
        // Each conversion is called once per assertion, so the test needs only an equal type and
        // message, not the same instance across calls.
        assertEquals(InitError.Type.INTERNAL_ERROR, other.toInitError().type)
        assertEquals("boom", other.toInitError().message)
        assertEquals(ShowError.Type.INTERNAL_ERROR, other.toShowError().type)
        assertEquals("boom", other.toShowError().message)
    }

    @Test
    fun initErrorHandlerHandsTheListenerTheInitErrorEachFailureStandsFor() {
        // Runs the handler for one failure and returns the type passed to onInitFailed.
        // onInitialized throws, so a handler that reports success fails the test, and received!!
        // fails it if no callback ran before handle() returned.
        fun handled(error: Throwable): InitError.Type {
            var received: InitError? = null
            InitErrorHandler(error, object : InitializationListener {
                override fun onInitialized() = throw AssertionError("not a failure")
                override fun onInitFailed(error: InitError) {
                    received = error
                }
            }).handle()
            return received!!.type
        }

        // A typed SdkException maps by its type, for example INVALID_BUNDLE_ID to
        // INVALID_API_KEY_FOR_BUNDLE_ID. One built from a message alone falls back to
        // INTERNAL_ERROR, as does any unrelated RuntimeException.
        assertEquals(InitError.Type.INVALID_API_KEY_FOR_BUNDLE_ID, handled(SdkException(SdkException.Type.INVALID_BUNDLE_ID, null)))
        assertEquals(InitError.Type.INVALID_RESPONSE, handled(SdkException(SdkException.Type.INVALID_RESPONSE, null)))
        assertEquals(InitError.Type.INTERNAL_ERROR, handled(SdkException("plain")))
        assertEquals(InitError.Type.NO_ADS_AVAILABLE, handled(AdException(AdException.Type.NO_ADS_AVAILABLE, null)))
        assertEquals(InitError.Type.INVALID_API_KEY, handled(InitError(InitError.Type.INVALID_API_KEY)))
        assertEquals(InitError.Type.INTERNAL_ERROR, handled(RuntimeException()))
    }
}
