/*
 * Static helpers for the loaded-ad path. One maps an AdInfoData to the string parameters sent with
 * revenue events. The other accepts a loaded ad as JSON text and feeds it into
 * MRGSIronSourceImpl.handleAdLoaded.
 */
package games.my.mrgs.ironsource.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.ironsource.MRGSIronSource;

import java.util.HashMap;

import org.json.JSONObject;

final class IronSourceUtils {

    @NonNull
    public static HashMap<String, String> buildParams(@NonNull AdInfoData adInfoData) {
        HashMap<String, String> map = new HashMap<>();
        MapUtils.putIfNotNull("country", adInfoData.country, map);
        MapUtils.putIfNotNull("ad_unit", adInfoData.instanceId, map);
        MapUtils.putIfNotNull("ad_type", adInfoData.adUnit, map);
        MapUtils.putIfNotNull("ecpm_payload", adInfoData.encryptedCpm, map);
        MapUtils.putIfNotNull("ad_unit_name", adInfoData.instanceName, map);
        MapUtils.putIfNotNull("segment_name", adInfoData.segmentName, map);
        MapUtils.putIfNotNull("ab", adInfoData.abTestGroup, map);
        MapUtils.putIfNotNull("auction_id", adInfoData.auctionId, map);
        MapUtils.putIfNotNull("precision", adInfoData.precision, map);
        // String.valueOf never yields null, so lifetime_revenue is always present. A missing value
        // shows up as "0.0", not as an absent key.
        String lifetimeRevenue = String.valueOf(adInfoData.lifetimeRevenue);
        MapUtils.putIfNotNull("lifetime_revenue", lifetimeRevenue, map);
        return map;
    }

    public static void onAdLoaded(@NonNull String jsonObject) {
        // Malformed JSON or a failure inside handleAdLoaded is logged and swallowed, so the caller
        // never sees an exception.
        try {
            JSONObject object = new JSONObject(jsonObject);
            AdInfoData data = new AdInfoData(object);
            ((MRGSIronSourceImpl) MRGSIronSource.getInstance()).handleAdLoaded(data);
        } catch (Throwable ignored) {
            MRGSLog.error("MRGSIronSourceUnity#onAdLoad failed, cause: " + ignored);
        }
    }

    // Not meant to be instantiated.
    public IronSourceUtils() {
        // throw null raises a NullPointerException, so any call to this constructor fails.
        throw null;
    }
}
