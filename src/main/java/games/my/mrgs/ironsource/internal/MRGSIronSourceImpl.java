/*
 * Singleton behind MRGSIronSource.getInstance that routes loaded-ad reports to whichever delegate
 * the module has installed. handleAdLoaded is the entry point for the three listener adapters and
 * IronSourceUtils.onAdLoaded. In order, it sends a load revenue event, passes the revenue to
 * plugin modules, sets the loadedAdReceived flag, and then updates the segment. Until
 * MRGSIronSourceModule.init replaces the no-op delegate, it does nothing.
 */
package games.my.mrgs.ironsource.internal;

import androidx.annotation.NonNull;

import ads.AdEventListener;
import app.torberel.IntegrationChecker;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ServiceModule;
import games.my.mrgs.ironsource.MRGSIronSource;
import games.my.mrgs.tracker.EventTracker2;

import java.util.HashMap;

/*
 * Instance behind MRGSIronSource.getInstance(). Loaded ads are reported
 * only while the [delegate] is the rewarded segment implementation.
 *
 * @see NoOpIronSource
 */
public final class MRGSIronSourceImpl extends MRGSIronSource {

    /**
     * Replaced by MRGSIronSourceModule.init. Read by sendRemoteConfig and handleAdLoaded.
     */
    public MRGSIronSource delegate;

    public MRGSIronSourceImpl() {
        delegate = new NoOpIronSource();
    }

    public void handleAdLoaded(@NonNull AdInfoData info) {
        MRGSIronSource impl = delegate;
        if (impl instanceof RewardedSegmentIronSource) {
            RewardedSegmentIronSource that = (RewardedSegmentIronSource) impl;
            // Tracking failures are logged and swallowed, so the segment update after this block
            // still runs.
            try {
                String network = info.adNetwork;
                double revenue = info.revenue;
                HashMap<String, String> params = IronSourceUtils.buildParams(info);
                EventTracker2.getInstance().sendAdRevenueEvent(revenue,
                        "mrgs_ad_loaded_revenue_event", network,
                        "IronSource", "USD", params);
                MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
                final String adUnit = info.adUnit;
                for (ServiceModule plugin : service.moduleRegistry.modules) {
                    if (plugin instanceof AdEventListener) {
                        AdEventListener listener = (AdEventListener) plugin;
                        listener.onAdRevenue(revenue, adUnit);
                    }
                }
                IronSourceState check = IntegrationChecker.getExternalSdkCheck(IronSourceState.class);
                check.loadedAdReceived = true;
            } catch (Throwable ignored) {
                MRGSLog.error("MRGSIronSource#onAdLoad failed, cause: " + ignored);
            }
            // save=true stores this ad, so the next start restores the segment from it before any
            // new ad loads.
            that.updateSegment(info, true);
        }
    }
}
