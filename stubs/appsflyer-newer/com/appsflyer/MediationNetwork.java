/*
 * Stand-in for the mediation network names of newer AppsFlyer SDKs than the one the registry
 * serves (6.13.0): the values the MRGS analytics code maps ad revenue onto.
 */
package com.appsflyer;

public enum MediationNetwork {
    ADMOST, APPLOVIN_MAX, APPODEAL, CHARTBOOST, DIRECT_MONETIZATION_NETWORK, FYBER, GOOGLE_ADMOB,
    IRONSOURCE, TOPON, TOPON_PTE, TRADPLUS, UNITY, YANDEX, CUSTOM_MEDIATION
}
