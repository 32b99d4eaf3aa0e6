/*
 * Maps mediation network name strings to AppsFlyer's MediationNetwork values, and holds the shared
 * flag that gates ad revenue logging.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.NonNull;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

public final class MediationNetworks {
    /**
     * Starts true. configure sets it from the AppsFlyerAdRevenue setup, and AdRevenueCallback
     * clears it on NoClassDefFoundError. logAdRevenue skips sending while it is false.
     */
    public static boolean adRevenueInitialized = true;

    public static MediationNetwork getMediationNetwork(@NonNull String mediationNetworkName) {
        // Matching is exact and case-sensitive, so "applovinmax" falls to customMediation. The
        // default is written first but still applies only when no case matches. A null name throws
        // NullPointerException.
        switch (mediationNetworkName) {
            default: return MediationNetwork.customMediation;
            case "Admost"         : return MediationNetwork.Admost;
            case "Appodeal"       : return MediationNetwork.appodeal;
            case "ApplovinMax"    : return MediationNetwork.applovinmax;
            case "ChartBoost"     : return MediationNetwork.chartboost;
            case "DirectMonetization": return MediationNetwork.directMonetizationNetwork;
            case "Fyber"          : return MediationNetwork.fyber;
            case "GoogleAdMob"    : return MediationNetwork.googleadmob;
            case "IronSource"     : return MediationNetwork.ironsource;
            case "Topon"          : return MediationNetwork.Topon;
            case "Tradplus"       : return MediationNetwork.Tradplus;
            case "Unity"          : return MediationNetwork.Unity;
            case "Yandex"         : return MediationNetwork.Yandex;
        }
    }
}
