/*
 * Holds one ad revenue record and sends it to AppsFlyer when the device id arrives through the
 * result callback. The constructor only stores values. Building the parameter map and sending both
 * happen in result, so nothing is sent before that callback runs. The custom map is combined with
 * the MRGS user and device ids, and any failure on the way is logged instead of thrown.
 */
package games.my.mrgs.analytics.internal;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Helper to log Ad Revenue. Stores params until @MRGSDevice will return it
 */
public final class AdRevenueLogger implements MRGSDevice.CallbackOpenUDID {

    public final String monetizationNetwork;
    public final String mediationNetworkName;
    public final String currency;
    public final double revenue;
    public final Map<String, Object> customParams;

    public AdRevenueLogger(String monetizationNetwork, String mediationNetworkName, double revenue, String currency, Map<String, Object> customParams) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetworkName = mediationNetworkName;
        this.currency = currency;
        this.revenue = revenue;
        this.customParams = customParams;
    }

    @Override
    public void result(String deviceId) {
        try {
            // The mediation name is matched exactly by MediationNetworkMapper, so an unknown name
            // is sent as CUSTOM_MEDIATION. A null name throws in that switch and ends in the catch
            // below.
            AFAdRevenueData afAdRevenueData = new AFAdRevenueData(monetizationNetwork, MediationNetworkMapper.toMediationNetwork(mediationNetworkName), currency, revenue);
            Map<String, Object> additionalParams;
            // Kotlin's toMutableMap returns a new LinkedHashMap, so the caller's map is left
            // unchanged. The fallback is a LinkedHashMap too, so both paths keep insertion order,
            // which the reordering below relies on.
            if (customParams != null) {
                additionalParams = MapsKt.toMutableMap(customParams);
            } else {
                additionalParams = new LinkedHashMap<>();
            }

            additionalParams.put("sender", "client");
            String currentUserId = MRGSUsers.getInstance().getCurrentUserId();
            // An empty user id is treated like a missing one and left out.
            if (currentUserId != null && currentUserId.length() != 0) {
                additionalParams.put("mrgs_user_id", currentUserId);
            }
            if (deviceId != null) {
                additionalParams.put("mrgs_device_id", deviceId);
            }
            // Moves these keys behind the others
            Object country = additionalParams.remove("country");
            // Example: custom keys placement then level end up as level, sender, the ids, then
            // placement. A key whose value is null is removed here and not put back.
            if (country != null) {
                additionalParams.put("country", country);
            }
            Object adUnit = additionalParams.remove("ad_unit");
            if (adUnit != null) {
                additionalParams.put("ad_unit", adUnit);
            }
            Object adType = additionalParams.remove("ad_type");
            if (adType != null) {
                additionalParams.put("ad_type", adType);
            }
            Object placement = additionalParams.remove("placement");
            if (placement != null) {
                additionalParams.put("placement", placement);
            }

            MRGSLog.d("MRGSAnalytics#logAdRevenue");
            AppsFlyerLib.getInstance().sendAdRevenue(MRGService.getAppContext(), afAdRevenueData.toEventValues(additionalParams));
        }
        catch (Throwable e) {
            // Catching Throwable keeps any error inside this callback, and the record is then
            // dropped, not retried.
            MRGSLog.error("MRGSAnalytics#logAdRevenue failed cause: " + e);
        }
    }
}
