/*
 * Carries one ad revenue report until the device id is available, then sends it to AppsFlyer ad
 * revenue logging. MRGSAnalyticsModule.logAdRevenue builds it and passes it to
 * MRGSDevice.getOpenUDID. result then merges the device id and the current user id into the extra
 * parameters and logs the report. A NoClassDefFoundError clears
 * MediationNetworks.adRevenueInitialized, which stops later reports.
 */
package games.my.mrgs.analytics.internal;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import util.StringUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public final class AdRevenueCallback implements MRGSDevice.CallbackOpenUDID {
    public final Map extraParams;
    public final String currency;
    public final String mediationNetworkName;
    public final String monetizationNetwork;
    public final double revenue;

    @Override
    public final void result(String openUDID) {
        final Map extraParams = this.extraParams;
        final String currency = this.currency;
        final String mediationNetworkName = this.mediationNetworkName;
        final String monetizationNetwork = this.monetizationNetwork;
        final double revenue = this.revenue;
        try {
            @SuppressWarnings("unchecked")
            Map<String, String> additionalParameters = (extraParams != null) ? new HashMap(extraParams) : new HashMap();
            additionalParameters.put("mrgs_device_id", openUDID);
            String uid = MRGSUsers.getInstance().getCurrentUserId();
            // An empty or missing user id leaves mrgs_user_id out.
            if (StringUtils.isNotEmpty(uid))
                additionalParameters.put("mrgs_user_id", uid);
            // Currency.getInstance throws IllegalArgumentException for a code that is not a known
            // ISO 4217 code; the catch below then logs the error and drops the report.
            Currency c = Currency.getInstance(currency);
            MediationNetwork mediationNetwork = MediationNetworks.getMediationNetwork(mediationNetworkName);
            AppsFlyerAdRevenue.logAdRevenue(monetizationNetwork, mediationNetwork, c, revenue, additionalParameters);

        } catch (IllegalArgumentException iaex) {
            MRGSLog.error("MRGSAnalytics#logAdRevenue failed cause: " + iaex);
        } catch (NoClassDefFoundError nex) {
            MRGSLog.error("MRGSAnalytics#logAdRevenue failed cause: " + nex);
            MediationNetworks.adRevenueInitialized = false;
        }
    }

    /**
     * Argument order differs from field order: the currency code comes first and the monetization
     * network name fourth.
     */
    public AdRevenueCallback(String currencyCode, String mediationNetworkName, double revenue, String networkName, Map params) {
        this.extraParams = params;
        this.currency = currencyCode;
        this.mediationNetworkName = mediationNetworkName;
        this.monetizationNetwork = networkName;
        this.revenue = revenue;
    }
}
