package customerid;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.analytics.internal.AnalyticsTask;
import games.my.mrgs.analytics.internal.AppsFlyerTracker;
import games.my.mrgs.utils.optional.Consumer;

import util.StringUtils;

/**
 * The customer user id that waits for AppsFlyer's start (kind 1): given the start's context, it
 * sets the id, logs the session, ends the wait and sends the events held back meanwhile.
 */
public final class CustomerIdAction implements Consumer {
    public final int kind;
    public final AppsFlyerTracker tracker;
    public final String customerId;

    public CustomerIdAction(int kind, AppsFlyerTracker tracker, String customerId) {
        this.kind = kind;
        this.tracker = tracker;
        this.customerId = customerId;
    }

    @Override
    public void accept(Object context) {
        tracker.setWaitingForCustomerUserId(false);
        AppsFlyerTracker.getState().waitsForUserId = false;
        MRGSLog.d("MRGSAppsFlyer#setCustomerIdAndLogSession: " + customerId);
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, (Context) context);
        if (tracker.getPendingEvents().isEmpty()) {
            MRGSLog.d("MRGSAppsFlyer#resendMissedEvents skipped, cause: no missed events.");
        } else {
            StringUtils.execute(new AnalyticsTask(tracker, 1));
        }
    }
}
