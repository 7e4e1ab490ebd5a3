/*
 * Exception tagged with an ErrorType, whose code string is derived from each constant's name
 * through toLowerCaseRoot.
 */
package io.tormera.sdk

class RequestException(
    val type: ErrorType,
    message: String?
) : Exception(message) {
    enum class ErrorType {
        INTERNAL_NETWORK_ERROR,
        UNACCEPTABLE_STATUS_CODE,
        API_KEY_MISMATCH,
        RESPONSE_SERIALIZATION,
        MALFORMED_URL;

        val code: String = name.toLowerCaseRoot()
    }
}
