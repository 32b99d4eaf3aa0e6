/*
 * Static entry points that load a rewarded ad through RewardedAd.Companion, with or without an
 * AdRequest. The static block initialises RewardedAd first.
 */
package com.braviria.ads;

public final class RewardedAdLoader2 {
    static {
        RewardedAd.Companion companion = RewardedAd.Companion;
    }

    public static void load(AdRequest request, RewardedAdLoadCallback callback) {
        RewardedAd.Companion.load(request, callback);
    }

    public static void load(RewardedAdLoadCallback callback) {
        RewardedAd.Companion.load(callback);
    }
}
