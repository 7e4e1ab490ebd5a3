/*
 * Builds an exception message from a DataError's description plus optional detail, from plain
 * text, or from a numeric code.
 */
package io.tormera.sdk

internal sealed class ReasonedException(override val message: String?) : Exception(message) {
    class ReasonException(reason: DataError, message: String?) : ReasonedException(
        reason.describe() + (message?.let { ": $it" } ?: ""))
    class MessageException(message: String?) : ReasonedException(
        message)
    class CodeException(code: Int) : ReasonedException(
        code.toString())
}
