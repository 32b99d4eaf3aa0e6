/*
 * Listener registered with IronSource for each impression. It turns the impression into a revenue
 * event for EventTracker2, tells each registered ad-event plugin module which ad type was shown,
 * and then marks the impression flag in the IronSourceState integration check. Impressions without
 * data or without revenue are logged and dropped before any of these steps run.
 */
package games.my.mrgs.ironsource.internal;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import ads.AdEventListener;
import app.torberel.IntegrationChecker;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ServiceModule;
import games.my.mrgs.tracker.EventTracker2;

import java.util.HashMap;

/*
 * Reports IronSource impression revenue to the tracker and to the ad plugins.
 */
public final class ImpressionDataForwarder implements ImpressionDataListener {

    public final RewardedSegmentIronSource owner;

    public ImpressionDataForwarder(RewardedSegmentIronSource owner) {
        this.owner = owner;
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        if (impressionData == null) {
            MRGSLog.d("MRGSIronSource#onImpressionSuccess skipped, cause data is null.");
            return;
        }
        // getRevenue returns a boxed value. Checking it here keeps the unboxing into a double
        // below from throwing when the SDK sends no revenue.
        if (impressionData.getRevenue() == null) {
            MRGSLog.d("MRGSIronSource#onImpressionSuccess skipped, " +
                    "cause Impression data doesn't have revenue.");
            return;
        }
        String network = impressionData.getAdNetwork();
        double revenue = impressionData.getRevenue();
        HashMap<String, String> params = new HashMap<>();
        // Unlike the loaded-ad parameters in IronSourceUtils, this map also carries the placement.
        // "ad_unit" holds the instance id, while "ad_type" holds the ad unit kind.
        MapUtils.putIfNotNull("country", impressionData.getCountry(), params);
        MapUtils.putIfNotNull("ad_unit", impressionData.getInstanceId(), params);
        MapUtils.putIfNotNull("ad_type", impressionData.getAdUnit(), params);
        MapUtils.putIfNotNull("placement", impressionData.getPlacement(), params);
        MapUtils.putIfNotNull("ecpm_payload", impressionData.getEncryptedCPM(), params);
        MapUtils.putIfNotNull("ad_unit_name", impressionData.getInstanceName(), params);
        MapUtils.putIfNotNull("segment_name", impressionData.getSegmentName(), params);
        MapUtils.putIfNotNull("ab", impressionData.getAb(), params);
        MapUtils.putIfNotNull("auction_id", impressionData.getAuctionId(), params);
        MapUtils.putIfNotNull("precision", impressionData.getPrecision(), params);
        // Lifetime revenue is added as text only when present, so 1.25 becomes "1.25". A missing
        // value leaves the key out instead of writing null.
        Double lifetime = impressionData.getLifetimeRevenue();
        if (lifetime != null) {
            String lifetimeRevenue = String.valueOf(lifetime);
            MapUtils.putIfNotNull("lifetime_revenue", lifetimeRevenue, params);
        }
        EventTracker2.getInstance().trackAdRevenue(network, "IronSource",
                revenue, "USD", params);
        // The service singleton is cast to MRGServiceImpl to reach its module registry. Each
        // module that implements AdEventListener receives the ad unit kind, not the revenue.
        MRGServiceImpl impl = (MRGServiceImpl) MRGService.getInstance();
        final String adType = impressionData.getAdUnit();
        for (ServiceModule plugin : impl.moduleRegistry.modules) {
            if (plugin instanceof AdEventListener) {
                AdEventListener listener = (AdEventListener) plugin;
                listener.onAdImpression(adType);
            }
        }
        IronSourceState check = IntegrationChecker.getExternalSdkCheck(IronSourceState.class);
        check.impressionReceived = true;
    }
}
