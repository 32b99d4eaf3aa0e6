/*
 * Stand-in for the ad revenue record of newer AppsFlyer SDKs than the one the registry serves
 * (6.13.0). toEventValues() gives the values that the served SDK's sendAdRevenue takes.
 */
package com.appsflyer;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AFAdRevenueData {
    public final String monetizationNetwork;
    public final MediationNetwork mediationNetwork;
    public final String currencyIso4217Code;
    public final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork, String currencyIso4217Code, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currencyIso4217Code = currencyIso4217Code;
        this.revenue = revenue;
    }

    public Map<String, Object> toEventValues(Map<String, Object> additionalParameters) {
        Map<String, Object> values = new LinkedHashMap<>(additionalParameters);
        values.put("af_monetization_network", monetizationNetwork);
        values.put("af_mediation_network", mediationNetwork.name().toLowerCase());
        values.put("af_currency", currencyIso4217Code);
        values.put("af_revenue", revenue);
        return values;
    }
}
