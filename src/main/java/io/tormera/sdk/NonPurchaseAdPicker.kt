/*
 * An AdPicker whose list filter keeps only entries with a null inAppPurchase.
 */
package io.tormera.sdk

internal class NonPurchaseAdPicker(
    type: AdPickerType,
    storage: Storage,
    factory: RootPathHolder,
    repository: RepositoryProvider,
    logger: Logger
) : AdPicker(type, storage, factory, repository, logger, { list -> list.filter { it.inAppPurchase == null } })
