/*
 * Picks a display name and an icon URL, preferring the in-app purchase over the target app.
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

/**
 * The URL of the ad's icon, the in-app purchase's before the target app's; the image cache is keyed
 * by it.
 */
internal fun Advertising.getIconUrl(): String? {
    return inAppPurchase?.iconUrl ?: targetApp?.iconUrl
}
