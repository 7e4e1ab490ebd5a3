/*
 * ValueStore for purchase state: a whole PurchaseStorageData record, past product ids, product id
 * lists grouped by InAppPurchaseType, and a CachedBillingConfig. Per-type lists can be saved,
 * trimmed with removeProducts, or emptied with clearPurchases, and checkProduct also receives a
 * Logger.
 */
package io.tormera.sdk;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface PurchaseStore extends ValueStore {
    void savePurchase(@NotNull PurchaseStorageData purchase);

    @NotNull
    PurchaseStorageData getPurchase();

    void savePastPurchaseProductIds(@NotNull List<String> products);

    void checkProduct(@NotNull String product, @NotNull Logger logger);

    void saveProductMap(@NotNull Map<InAppPurchaseType, ? extends List<String>> products);

    void removeProducts(@NotNull InAppPurchaseType type, @NotNull List<String> products);

    void clearPurchases(@NotNull InAppPurchaseType type);

    void saveBillingConfig(@NotNull CachedBillingConfig config);

    void saveProducts(@NotNull InAppPurchaseType type, @NotNull List<String> products);
}
