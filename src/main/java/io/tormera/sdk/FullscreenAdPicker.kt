/*
 * Builds an AdPicker whose filter keeps only ads with no in-app purchase or whose purchase is an
 * Loaded, dropping every other purchase kind; the constructor arguments pass straight through.
 */
package io.tormera.sdk

internal class FullscreenAdPicker(
    type: AdPickerType,
    storage: Storage,
    factory: RootPathHolder,
    repository: RepositoryProvider,
    logger: Logger
) : AdPicker(
    request = type,
    pickerStorage = storage,
    rootPathHolder = factory,
    adRepositoryProvider = repository,
    logger = logger,
    filter = NoPurchaseOrAdActionFilter
) {

    private object NoPurchaseOrAdActionFilter : (List<Advertising>) -> List<Advertising> {
        override fun invoke(input: List<Advertising>): List<Advertising> {
            return input.filter { advertising ->
                val inAppPurchase = advertising.inAppPurchase
                // A null purchase counts as a plain ad and is kept.
                if (inAppPurchase == null || inAppPurchase is InAppPurchase.Loaded) {
                    true
                } else {
                    false
                }
            }
        }
    }
}
