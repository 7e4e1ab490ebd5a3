/*
 * Picks a display name, preferring the in-app purchase name over the target app's store name.
 */
package io.tormera.sdk

/**
 * Resolves the name from the in-app purchase, falling back to the target app.
 *
 * @return name
 */
internal fun Advertising.resolveName(): String? {
    return inAppPurchase?.name ?: targetApp?.storeName
}
