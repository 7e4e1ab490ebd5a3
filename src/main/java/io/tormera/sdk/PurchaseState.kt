/*
 * Whether a stored in-app purchase holds the store's product details (LOADED) or only what the
 * manifest names (NOT_LOADED).
 */
package io.tormera.sdk

internal enum class PurchaseState {
    NOT_LOADED,
    LOADED
}
