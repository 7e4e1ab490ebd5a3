/*
 * Counts attempts of SDK actions as six plain mutable ints: initialization, rewarded, interstitial
 * and banner shows, banner hides, and reward claims. Each count carries a serialized name. Every
 * constructor ends in the six-int one: the mask overload zeroes selected arguments, and the
 * no-argument one passes mask 63 to zero them all. equals, hashCode and toString cover all six
 * fields in the same order.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UsageStat {

    /**
     * Serialized as initialize_attempt, with a as an alternate name.
     */
    @SerializedName(alternate = "a", value = "initialize_attempt")
    private int initializeAttempt;

    /**
     * Lists both c and show_attempt as alternate names, so data under show_attempt fills the
     * rewarded count.
     */
    @SerializedName(alternate = {"c", "show_attempt"}, value = "show_attempt_rewarded")
    private int showRewardedAttempt;

    /**
     * This count and the two banner counts have no alternate names.
     */
    @SerializedName("show_attempt_interstitial")
    private int showInterstitialAttempt;

    @SerializedName("show_attempt_banner")
    private int showBannerAttempt;

    @SerializedName("hide_attempt_banner")
    private int hideBannerAttempt;

    /**
     * Serialized as claim_reward_attempt, with d as an alternate name.
     */
    @SerializedName(alternate = "d", value = "claim_reward_attempt")
    private int claimRewardAttempt;

    public final int getInitializeAttempt() {
        return this.initializeAttempt;
    }

    public final void setInitializeAttempt(int i) {
        this.initializeAttempt = i;
    }

    public final int getShowRewardedAttempt() {
        return this.showRewardedAttempt;
    }

    public final void setShowRewardedAttempt(int i) {
        this.showRewardedAttempt = i;
    }

    public final int getShowInterstitialAttempt() {
        return this.showInterstitialAttempt;
    }

    public final void setShowInterstitialAttempt(int i) {
        this.showInterstitialAttempt = i;
    }

    public final int getShowBannerAttempt() {
        return this.showBannerAttempt;
    }

    public final void setShowBannerAttempt(int i) {
        this.showBannerAttempt = i;
    }

    public final int getHideBannerAttempt() {
        return this.hideBannerAttempt;
    }

    public final void setHideBannerAttempt(int i) {
        this.hideBannerAttempt = i;
    }

    public final int getClaimRewardAttempt() {
        return this.claimRewardAttempt;
    }

    public final void setClaimRewardAttempt(int i) {
        this.claimRewardAttempt = i;
    }

    /**
     * 63 is binary 111111, which sets all six mask bits, so every count starts at 0 regardless of
     * the placeholder zeros passed.
     */
    public UsageStat() {
        this(0, 0, 0, 0, 0, 0, 63);
    }

    // Each set bit in mask replaces the matching argument with 0.
    public UsageStat(int initializeAttempt, int showRewardedAttempt, int showInterstitialAttempt, int showBannerAttempt, int hideBannerAttempt, int claimRewardAttempt, int mask) {
        // Example: mask 5 sets bits 1 and 4, so it zeroes initializeAttempt and
        // showInterstitialAttempt and keeps the other four arguments as given.
        this((mask & 1) != 0 ? 0 : initializeAttempt,
                (mask & 2) != 0 ? 0 : showRewardedAttempt,
                (mask & 4) != 0 ? 0 : showInterstitialAttempt,
                (mask & 8) != 0 ? 0 : showBannerAttempt,
                (mask & 16) != 0 ? 0 : hideBannerAttempt,
                (mask & 32) != 0 ? 0 : claimRewardAttempt);
    }

    /**
     * Stores the counts as given with no range check, so negative values are kept.
     */
    public UsageStat(int initializeAttempt, int showRewardedAttempt, int showInterstitialAttempt, int showBannerAttempt, int hideBannerAttempt, int claimRewardAttempt) {
        this.initializeAttempt = initializeAttempt;
        this.showRewardedAttempt = showRewardedAttempt;
        this.showInterstitialAttempt = showInterstitialAttempt;
        this.showBannerAttempt = showBannerAttempt;
        this.hideBannerAttempt = hideBannerAttempt;
        this.claimRewardAttempt = claimRewardAttempt;
    }

    /**
     * Equal only to another UsageStat whose six counts all match; the first differing field ends
     * the check early.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UsageStat)) {
            return false;
        }
        UsageStat other = (UsageStat) o;
        if (this.initializeAttempt != other.initializeAttempt) {
            return false;
        }
        if (this.showRewardedAttempt != other.showRewardedAttempt) {
            return false;
        }
        if (this.showInterstitialAttempt != other.showInterstitialAttempt) {
            return false;
        }
        if (this.showBannerAttempt != other.showBannerAttempt) {
            return false;
        }
        if (this.hideBannerAttempt != other.hideBannerAttempt) {
            return false;
        }
        return this.claimRewardAttempt == other.claimRewardAttempt;
    }

    @Override
    public int hashCode() {
        // Folds the six counts in field order with multiplier 31. For example, counts 1,0,0,0,0,0
        // give 31⁵ = 28629151. Overflow wraps silently, which stays consistent with equals.
        int result = Integer.hashCode(this.initializeAttempt) * 31;
        result = (Integer.hashCode(this.showRewardedAttempt) + result) * 31;
        result = (Integer.hashCode(this.showInterstitialAttempt) + result) * 31;
        result = (Integer.hashCode(this.showBannerAttempt) + result) * 31;
        result = (Integer.hashCode(this.hideBannerAttempt) + result) * 31;
        return Integer.hashCode(this.claimRewardAttempt) + result;
    }

    @Override
    @NotNull
    public String toString() {
        // The builder is seeded with the prefix, so the output reads like
        // UsageStat(initializeAttempt=0, showRewardedAttempt=0, … claimRewardAttempt=0).
        StringBuilder sm = new StringBuilder("UsageStat(initializeAttempt=");
        sm.append(this.initializeAttempt);
        sm.append(", showRewardedAttempt=");
        sm.append(this.showRewardedAttempt);
        sm.append(", showInterstitialAttempt=");
        sm.append(this.showInterstitialAttempt);
        sm.append(", showBannerAttempt=");
        sm.append(this.showBannerAttempt);
        sm.append(", hideBannerAttempt=");
        sm.append(this.hideBannerAttempt);
        sm.append(", claimRewardAttempt=");
        sm.append(this.claimRewardAttempt);
        sm.append(')');
        return sm.toString();
    }
}
