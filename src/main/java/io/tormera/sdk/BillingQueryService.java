/*
 * Declares asynchronous Play Billing queries: purchase history for one purchase type, and product
 * details for a list of product queries alongside prebuilt QueryProductDetailsParams. Both wrap
 * their results in IapQueryInfo and may throw SdkException.
 */
package io.tormera.sdk;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface BillingQueryService {

	/**
	 * The Object return and trailing Continuation give the suspend-function calling shape, so the
	 * result may come through the continuation.
	 */
	@Nullable
	Object queryPurchaseHistory(@NotNull InAppPurchaseType inAppPurchaseType, @NotNull Continuation<? super IapQueryInfo<PurchaseHistoryRecord>> continuation) throws SdkException;

	@Nullable
	Object queryProductDetails(@NotNull List<? extends ProductQuery> productQueries, @NotNull QueryProductDetailsParams params, @NotNull Continuation<? super IapQueryInfo<ProductDetails>> continuation) throws SdkException;
}
