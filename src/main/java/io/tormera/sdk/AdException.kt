/*
 * Exception about the ads themselves, tagged with a Type whose value is the reason string reported
 * in analytics.
 */
package io.tormera.sdk

class AdException internal constructor(val type: Type, message: String?) : Exception(message) {
    enum class Type {
        INTERNAL_ERROR,
        NO_ADS_AVAILABLE;

        val value: String = name.toLowerCaseRoot()
    }
}
