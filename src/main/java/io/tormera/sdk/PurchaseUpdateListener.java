/*
 * Receives billing purchase updates as a suspending callback that takes the BillingResult and a
 * purchase list, then finishes with Unit through the continuation.
 */
package io.tormera.sdk;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PurchaseUpdateListener {

	/**
	 * The purchases argument is nullable, so an implementation has to handle null apart from an
	 * empty list.
	 */
	@Nullable
	Object onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<? extends Purchase> purchases, @NotNull Continuation<? super Unit> continuation);
}
