/*
 * Purchase kinds, each with its API string; for example, CONSUMABLE sends "inapp", while
 * lowerCaseName is "consumable".
 */
package io.tormera.sdk

internal enum class InAppPurchaseType(val apiValue: String) {
    CONSUMABLE(apiValue = "inapp"),
    AUTO_RENEWABLE(apiValue = "subs");

    val lowerCaseName = this.name.lowercase()

    companion object
}
