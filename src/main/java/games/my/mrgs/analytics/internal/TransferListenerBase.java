/*
 * After every transfer, whether it succeeded or failed, fetches the tracker from the
 * AppsFlyerAnalytics singleton and posts a new AnalyticsTask built with it to the main thread.
 * Both callbacks are final, so subclasses inherit this behaviour unchanged.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.TransferManager;

import java.util.Objects;

import mrgs.device.ThreadUtils;

/**
 * Schedules the cumulative session time report to AppsFlyer after every transfer.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class TransferListenerBase implements MRGSTransferManager.TransferListener {

    @Override
    public final void onFailure(MRGSMap request, String json, MRGSMap response) {
        AppsFlyerTracker tracker = ((AppsFlyerAnalytics) MRGSAnalytics.getInstance()).tracker;
        // Throws here, on the calling thread, when the tracker is unset, instead of inside the
        // posted task.
        Objects.requireNonNull(tracker);
        ThreadUtils.runOnMainThread(new AnalyticsTask(tracker, 0));
    }

    @Override
    public final void onResponse(MRGSMap request, String json) {
        AppsFlyerTracker tracker = ((AppsFlyerAnalytics) MRGSAnalytics.getInstance()).tracker;
        Objects.requireNonNull(tracker);
        ThreadUtils.runOnMainThread(new AnalyticsTask(tracker, 0));
    }
}
