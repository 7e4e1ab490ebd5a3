/*
 * Loads the cached app sheet for its store product, logs the new state and delivers it to the
 * listener registered under the product's package name.
 */
package io.tormera.sdk

internal class AppSheetRefreshStep(
    private val sheetState: CacheableAppSheetDisplayController.Item,
    private val controller: CacheableAppSheetDisplayController,
) {
    suspend fun run() {
        sheetState.appSheet.load(controller.context, sheetState.storeProduct)
            .also { state ->
                val productId = sheetState.storeProduct.packageName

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
