/*
 * Receives AppsFlyer attribution callbacks and records each result on the shared AppsFlyerTracker.
 * Conversion data and app-open data are turned into JSON strings, and error strings are kept as
 * they are. Each result is stored in its own Optional field on the tracker, then forwarded to the
 * cached app listener if one is set.
 */
package games.my.mrgs.analytics.internal;

import androidx.datastore.preferences.protobuf.m0;

import com.appsflyer.AppsFlyerConversionListener;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.tracker.EventTracker2;

import java.util.HashMap;
import java.util.Map;

import optional.Optional;

public final class ConversionListener implements AppsFlyerConversionListener {
    public final AppsFlyerTracker analytics;

    public ConversionListener(AppsFlyerTracker analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        // Only conversion success and failure are also reported to EventTracker2. The two
        // attribution callbacks below are not.
        EventTracker2.getInstance().trackStat("mrgs_af_conversion_data_success", data);

        MRGSMap map = new MRGSMap();
        map.putAll(data);

        // The JSON is kept on the tracker even when no listener is cached, so it stays available
        // after this callback returns.
        analytics.conversionSuccessData = Optional.nil(map.asJsonString());
        // Forwarding needs both a cached listener and a present stored value. If either is
        // missing, the result is only stored.
        if (analytics.conversionListenerCache.isPresent() && analytics.conversionSuccessData.isPresent()) {
            ((MRGSAppsFlyer.MRGSAppsFlyerConversionListener) analytics.conversionListenerCache.get())
                    .onConversionDataSuccess((String) analytics.conversionSuccessData.get());
        }
    }

    @Override
    public void onConversionDataFail(String error) {
        HashMap map = m0.t("conversionDataFail", error);
        EventTracker2.getInstance().trackStat("mrgs_af_conversion_data_fail", map);

        analytics.conversionFailData = Optional.nil(error);
        if (analytics.conversionListenerCache.isPresent() && analytics.conversionFailData.isPresent()) {
            ((MRGSAppsFlyer.MRGSAppsFlyerConversionListener) analytics.conversionListenerCache.get())
                    .onConversionDataFail((String) analytics.conversionFailData.get());
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        MRGSMap map = new MRGSMap();
        map.putAll(attributionData);

        analytics.appOpenAttribution = Optional.nil(map.asJsonString());
        if (analytics.conversionListenerCache.isPresent() && analytics.appOpenAttribution.isPresent()) {
            ((MRGSAppsFlyer.MRGSAppsFlyerConversionListener) analytics.conversionListenerCache.get())
                    .onAppOpenAttribution((String) analytics.appOpenAttribution.get());
        }
    }

    @Override
    public void onAttributionFailure(String error) {
        // No stat is tracked here, and the error string is stored without conversion.
        analytics.attributionFailureData = Optional.nil(error);
        if (analytics.conversionListenerCache.isPresent() && analytics.attributionFailureData.isPresent()) {
            ((MRGSAppsFlyer.MRGSAppsFlyerConversionListener) analytics.conversionListenerCache.get())
                    .onAttributionFailure((String) analytics.attributionFailureData.get());
        }
    }
}
