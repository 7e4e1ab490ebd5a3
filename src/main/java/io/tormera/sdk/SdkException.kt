/*
 * Exception that SDK callers can catch but only SDK code can construct. Its Type's value is the
 * reason string reported in analytics; a plain message means an internal error.
 */
package io.tormera.sdk

public class SdkException internal constructor(val type: Type, message: String?) : Exception(message) {

    internal constructor(message: String) : this(Type.INTERNAL_ERROR, message)

    enum class Type {
        INTERNAL_ERROR,
        INVALID_BUNDLE_ID,
        INVALID_RESPONSE;

        val value: String = name.toLowerCaseRoot()
    }
}
