/*
 * Builds log lines about the interstitial adapter's zone when invoke runs. It reads
 * owner.params.zoneId, and owner.wasAdded for kind 5, at that moment rather than at construction.
 * Kinds 0 to 7 each produce one fixed message shape, and any other kind produces the early-release
 * message.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import util.StringUtils;

import kotlin.jvm.functions.Function0;

public final class ZoneLogSupplier implements Function0 {
    // Selects which message this supplier builds
    public final int kind;
    public final AppLovinInterstitialAdapter owner;

    public ZoneLogSupplier(AppLovinInterstitialAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        AppLovinInterstitialAdapter owner = this.owner;
        switch (kind) {
            case 0:
                // String.concat throws NullPointerException on a null argument, so kinds 0, 2, 6
                // and 7 and the default branch need a non-null zoneId.
                return "onShowed zoneId: ".concat(owner.params.zoneId);
            case 1:
                {
                    InterstitialAdapterCompanion companion = AppLovinInterstitialAdapter.companion;
                    // The zoneId sits between the "ShowFailed zoneId: " prefix and the "
                    // NO_LONGER_AVAILABLE" suffix.
                    return StringUtils.appendAndBuild(new StringBuilder("ShowFailed zoneId: "), owner.params.zoneId, " NO_LONGER_AVAILABLE");
                }
            case 2:
                return "onLoaded zoneId: ".concat(owner.params.zoneId);
            case 3:
                {
                    InterstitialAdapterCompanion companion = AppLovinInterstitialAdapter.companion;
                    return StringUtils.appendAndBuild(new StringBuilder("zoneId: "), owner.params.zoneId, " was added");
                }
            case 4:
                {
                    InterstitialAdapterCompanion companion = AppLovinInterstitialAdapter.companion;
                    return StringUtils.appendAndBuild(new StringBuilder("zoneId: "), owner.params.zoneId, " already loaded");
                }
            case 5:
                {
                    InterstitialAdapterCompanion companion = AppLovinInterstitialAdapter.companion;
                    // Uses + rather than concat, so a null zoneId prints "null". For example,
                    // zoneId "z1" with wasAdded true gives "onDestroy zoneId: z1 wasAdded: true".
                    return "onDestroy zoneId: " + owner.params.zoneId + " wasAdded: " + owner.wasAdded;
                }
            case 6:
                return "preloadedAds hasAd for zoneId: ".concat(owner.params.zoneId);
            case 7:
                // For example, zoneId "z1" gives "loadNextAdForZoneId: z1".
                return "loadNextAdForZoneId: ".concat(owner.params.zoneId);
            default:
                return "Early release of zoneId ".concat(owner.params.zoneId);
        }
    }
}
