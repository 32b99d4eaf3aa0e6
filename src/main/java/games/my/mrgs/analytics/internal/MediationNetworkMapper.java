/*
 * Turns a mediation network name into the AppsFlyer MediationNetwork value by exact,
 * case-sensitive string match.
 */
package games.my.mrgs.analytics.internal;

import com.appsflyer.MediationNetwork;

public abstract class MediationNetworkMapper {
    public static MediationNetwork toMediationNetwork(String value) {
        // A string switch calls hashCode on its value, so a null name throws NullPointerException
        // instead of reaching default.
        switch (value) {
            case "Admost":
                return MediationNetwork.ADMOST;
            case "GoogleAdMob":
                return MediationNetwork.GOOGLE_ADMOB;
            case "ApplovinMax":
                return MediationNetwork.APPLOVIN_MAX;
            case "Appodeal":
                return MediationNetwork.APPODEAL;
            case "ChartBoost":
                return MediationNetwork.CHARTBOOST;
            case "Fyber":
                return MediationNetwork.FYBER;
            case "IronSource":
                return MediationNetwork.IRONSOURCE;
            case "DirectMonetization":
                return MediationNetwork.DIRECT_MONETIZATION_NETWORK;
            case "Topon":
                return MediationNetwork.TOPON;
            case "Toponpte":
                return MediationNetwork.TOPON_PTE;
            case "Tradplus":
                return MediationNetwork.TRADPLUS;
            case "Unity":
                return MediationNetwork.UNITY;
            case "Yandex":
                return MediationNetwork.YANDEX;
            // Example: applovinmax or AppLovinMax differ in case from ApplovinMax, so they land
            // here as CUSTOM_MEDIATION.
            default:
                return MediationNetwork.CUSTOM_MEDIATION;
        }
    }
}
