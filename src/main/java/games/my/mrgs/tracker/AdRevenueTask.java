/*
 * Carries one ad revenue report from EventTracker.trackAdRevenue to whatever thread runs it, with
 * every field fixed at construction. When run, it first forwards the values to the service's ad
 * revenue tracker if one is set. It then passes them to EventTracker.sendAdRevenueEvent under the
 * event name mrgs_ad_revenue_event.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;

import analytics.AdRevenueTracker;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.Map;

public final class AdRevenueTask implements Runnable {
  @NonNull
  public final EventTracker tracker;
  public final String monetizationNetwork;
  public final String mediationNetwork;
  public final String currencyCode;
  public final double revenue;
  public final Map params;

  public AdRevenueTask(@NonNull EventTracker tracker,
                       String monetizationNetwork,
                       String mediationNetwork,
                       String currencyCode,
                       double revenue,
                       Map params) {
    this.tracker = tracker;
    this.monetizationNetwork = monetizationNetwork;
    this.mediationNetwork = mediationNetwork;
    this.currencyCode = currencyCode;
    this.revenue = revenue;
    this.params = params;
  }

  @Override
  public void run() {
    AdRevenueTracker adRevenueTracker = ((MRGServiceImpl) MRGService.getInstance()).trackers.adRevenueTracker;
    if (adRevenueTracker != null) {
      adRevenueTracker.trackAdRevenue(
        monetizationNetwork, mediationNetwork, revenue, currencyCode, params
      );
    }
    // Runs whether or not the forwarding above happened. The string fields are checked only inside
    // sendAdRevenueEvent, which logs and drops the event if one is empty.
    tracker.sendAdRevenueEvent(
      revenue,
      "mrgs_ad_revenue_event",
      monetizationNetwork,
      mediationNetwork,
      currencyCode,
      params
    );
  }
}
