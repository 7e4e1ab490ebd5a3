/*
 * ValueStore for purchase state: a whole PurchaseStorageData record, past product ids, product id
 * lists grouped by InAppPurchaseType, and a BillingConfig. Per-type lists can be saved, added
 * to with addProducts, or emptied with clearProducts, and saveAdvertisedPurchaseProductIdIfMissing
 * also receives a Logger.
 */
package io.tormera.sdk;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface PurchaseStore extends ValueStore {
    void savePurchaseStorage(@NotNull PurchaseStorageData purchase);

    @NotNull
    PurchaseStorageData getPurchaseStorage();

    void savePastPurchaseProductIds(@NotNull List<String> products);

    void saveAdvertisedPurchaseProductIdIfMissing(@NotNull String product, @NotNull Logger logger);

    void saveProductMap(@NotNull Map<InAppPurchaseType, ? extends List<String>> products);

    void addProducts(@NotNull InAppPurchaseType type, @NotNull List<String> products);

    void clearProducts(@NotNull InAppPurchaseType type);

    void savePurchaseBillingConfig(@NotNull BillingConfig config);

    void saveProducts(@NotNull InAppPurchaseType type, @NotNull List<String> products);
}
