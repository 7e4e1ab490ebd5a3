/*
 * Matches solely on the key detailed_reason and ignores the value or values passed.
 */
package io.tormera.sdk

internal class DetailedReasonFilter : ValueMatcher {
    override fun matchesValue(key: String, value: String?): Boolean {
        return key == "detailed_reason"
    }

    override fun containsAnyValue(key: String, value: List<String?>): Boolean {
        return key == "detailed_reason"
    }
}
