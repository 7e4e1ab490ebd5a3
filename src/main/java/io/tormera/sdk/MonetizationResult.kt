/*
 * Closed set of monetization outcomes: Success and Completed set isSuccess to true, while Failed
 * and Error set it to false.
 */
package io.tormera.sdk

sealed class MonetizationResult(
    val isSuccess: Boolean,
) {
    data class Success(
        val monetizationId: String? = null,
        val monetizationToken: String? = null
    ) : MonetizationResult(true)

    object Completed : MonetizationResult(true)

    object Failed : MonetizationResult(false)

    data class Error(val message: String) : MonetizationResult(false)
}
