/*
 * Data failure kinds; describe turns DATA_SERIALIZATION_FAILED into "Data serialization failed".
 */
package io.tormera.sdk

internal enum class DataError {
    INPUT_DATA_NULL_OR_ZERO_LENGTH,
    DATA_SERIALIZATION_FAILED;

    fun describe(): String {
        var string = name.replace("_", " ")
        string = string[0] + string.substring(1).lowercase()
        return string
    }
}
