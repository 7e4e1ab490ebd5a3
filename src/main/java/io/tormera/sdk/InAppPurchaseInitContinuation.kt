/*
 * Calls connect with the success callback unless the client's reconnecting flag is already set, in
 * which case it only logs.
 */
package io.tormera.sdk

internal suspend fun InAppPurchaseClient.initializeConnection(onSuccess: suspend (ReconnectionResult) -> Unit) {
    if (reconnecting.get()) {
        // Already reconnecting
        logger.info("Skipping initializeConnection(): Already reconnecting")
        return
    }
    connect(onSuccess)
}
