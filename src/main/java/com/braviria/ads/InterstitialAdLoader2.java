/*
 * Static entry points that load an interstitial ad through InterstitialAd.Companion, with or
 * without an AdRequest. The static block reads the companion so InterstitialAd is initialised
 * before either load runs.
 */
package com.braviria.ads;

public final class InterstitialAdLoader2 {
    static {
        InterstitialAd.Companion companion = InterstitialAd.Companion;
    }

    public static void load(AdRequest request, InterstitialAdLoadCallback callback) {
        InterstitialAd.Companion.load(request, callback);
    }

    public static void load(InterstitialAdLoadCallback callback) {
        InterstitialAd.Companion.load(callback);
    }
}
