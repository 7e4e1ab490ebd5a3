/*
 * Loads the cached app sheet for its store product, logs the new state and delivers it to the
 * listener registered under the product's package name.
 */
package io.tormera.sdk

internal class AppSheetRefreshStep(
    private val cachedItem: CacheableAppSheetDisplayController.Item,
    private val controller: CacheableAppSheetDisplayController,
) {
    suspend fun run() {
        cachedItem.appSheet.load(controller.context, cachedItem.storeProduct)
            .also { state ->
                val productId = cachedItem.storeProduct.packageName

                "status[$productId] changed[new=$state]".logTo(
                    controller.logger,
                )

                // Removing the listener makes it fire at most once; if none is registered, the
                // miss is logged instead.
                controller.stateListeners.remove(productId)?.invoke(state)
                    ?: "no status listener registered".logTo(controller.logger)
            }
    }
}
