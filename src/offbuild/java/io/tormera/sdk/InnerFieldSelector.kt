/*
 * Maps a cached app sheet to its store product's key.
 */
package io.tormera.sdk

internal class InnerFieldSelector : (AppSheetDisplayController.CachedAppSheet) -> Any? {
    override fun invoke(cachedSheet: AppSheetDisplayController.CachedAppSheet): Any? = cachedSheet.storeProduct.key
}
