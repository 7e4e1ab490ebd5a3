/*
 * Callback set for the reward-claim screen. It reports whether the screen was shown, closed or
 * failed with a ClaimRewardError, and it hands over the products the user purchased and the
 * rewards they claimed as lists.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Every method must be implemented, because the interface has no default bodies.
 */
public interface ClaimRewardsListener {
    /**
     * Called when the reward screen is shown.
     */
    public void onRewardScreenShown();

    /**
     * Called when the reward screen is closed.
     */
    public void onRewardScreenClosed();

    /**
     * Called if there was an error while trying to show the reward screen.
     */
    public void onRewardScreenFailed(@NotNull ClaimRewardError error);

    /**
     * Called when the user purchased products.
     */
    public void onUserPurchasedProducts(@NotNull List<TormeraPurchasedProduct> purchasedProducts);

    /**
     * Called when the user claimed rewards.
     */
    public void onUserClaimedRewards(@NotNull List<TormeraReward> unclaimedRewards);
}
