/*
 * Runs one of three background jobs for the AppsFlyer tracker, chosen by kind. Kind 0 sends
 * one-off cumulative session time events when the total playing time crosses fixed thresholds.
 * Kind 1 sends the events the tracker kept as pending and empties that list. Any other kind
 * handles the end of the TCF consent wait by marking a timer start and telling the tracker that
 * consent collection is finished.
 */
package games.my.mrgs.analytics.internal;

import util.SharedPreferencesWrapper;

import app.tornerio.MrgsCrypto;

import android.util.Pair;

import app.analytics.AppInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.AppDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalyticsTask implements Runnable {

    private static final int TRACK_TOTAL_SESSION_TIME = 0;
    private static final int RESEND_MISSED_EVENTS = 1;

    /**
     * 0 and 1 are the named constants above, and every other value runs the TCF timer branch.
     */
    public final int kind;
    public final AppsFlyerTracker analytics;

    public AnalyticsTask(AppsFlyerTracker analytics, int kind) {
        this.kind = kind;
        this.analytics = analytics;
    }

    @Override
    public void run() {
        switch (kind) {
            case TRACK_TOTAL_SESSION_TIME: {
                // Session events need an initialized tracker and the
                // allow_send_session_time_to_user flag, which defaults to false when it was never
                // stored.
                if (!analytics.isInitialized()) {
                    MRGSLog.d("MRGSAppsFlyer track total session skipped, case: MRGSAnalytics wasn't initialised.");
                } else if (!SharedPreferencesWrapper.getPreferences("mrgservice.comon.analytics_shared_preferences")
                        .getBoolean("allow_send_session_time_to_user", false)) {
                    MRGSLog.d("MRGSAppsFlyer sending session time is disabled.");
                } else {
                    AppDetails appDetails = (AppDetails) AppInfo.getInstance();
                    int previousSessionsTime = MrgsCrypto.getUserDefaultInt("allSessionKey");
                    // The total is the current session's length plus the value saved under
                    // allSessionKey for earlier sessions.
                    long totalSessionTime = MrgsCrypto.unixTimestamp()
                            - appDetails.sessionStartTime + previousSessionsTime;
                    long totalMinutes = totalSessionTime / 60L;
                    long lastReportedMinutes = MrgsCrypto.getUserDefaultLong("mrgs.analytics.last_reported_total_session_time")
                            / 60L;
                    MRGSLog.d("Received cumulative session time AppsFlyer - " + totalMinutes
                            + " min. Last reported - " + lastReportedMinutes + " min.");
                    // Each threshold is reported once, when the total time first reaches it.
                    long tenMinutes = AppsFlyerTracker.SESSION_TIME_10_MIN;
                    // Example: if the last stored total was under the 10-minute threshold and the
                    // total now passes both the 10- and 30-minute thresholds, both events are sent
                    // in this run.
                    if (totalSessionTime >= tenMinutes
                            && MrgsCrypto.getUserDefaultLong("mrgs.analytics.last_reported_total_session_time")
                            < tenMinutes) {
                        analytics.sendEvent("mrgs_cumulative_session_time_10min", (Map) null);
                    }
                    long thirtyMinutes = AppsFlyerTracker.SESSION_TIME_30_MIN;
                    if (totalSessionTime >= thirtyMinutes
                            && MrgsCrypto.getUserDefaultLong("mrgs.analytics.last_reported_total_session_time")
                            < thirtyMinutes) {
                        analytics.sendEvent("mrgs_cumulative_session_time_30min", (Map) null);
                    }
                    long sixtyMinutes = AppsFlyerTracker.SESSION_TIME_60_MIN;
                    if (totalSessionTime >= sixtyMinutes
                            && MrgsCrypto.getUserDefaultLong("mrgs.analytics.last_reported_total_session_time")
                            < sixtyMinutes) {
                        analytics.sendEvent("mrgs_cumulative_session_time_60min", (Map) null);
                    }
                    long ninetyMinutes = AppsFlyerTracker.SESSION_TIME_90_MIN;
                    if (totalSessionTime >= ninetyMinutes
                            && MrgsCrypto.getUserDefaultLong("mrgs.analytics.last_reported_total_session_time")
                            < ninetyMinutes) {
                        analytics.sendEvent("mrgs_cumulative_session_time_90min", (Map) null);
                    }
                    long hundredEightyMinutes = AppsFlyerTracker.SESSION_TIME_180_MIN;
                    if (totalSessionTime >= hundredEightyMinutes
                            && MrgsCrypto.getUserDefaultLong("mrgs.analytics.last_reported_total_session_time")
                            < hundredEightyMinutes) {
                        analytics.sendEvent("mrgs_cumulative_session_time_180min", (Map) null);
                    }
                    // The total is stored even when nothing fired, so the next run compares
                    // against this run's total.
                    MrgsCrypto.putUserDefaultLong(totalSessionTime, "mrgs.analytics.last_reported_total_session_time");
                }
                break;
            }
            case RESEND_MISSED_EVENTS: {
                List missedEvents = analytics.getPendingEvents();
                MRGSLog.d("MRGSAppsFlyer#resendMissedEvents, missed events (count): " + missedEvents.size());
                // The loop walks a copy, so any change to the pending list during sendEvent cannot
                // disturb the iteration. The original list is emptied afterwards.
                ArrayList events = new ArrayList<>(missedEvents);
                for (Object event : events) {
                    // Each pending entry is an android Pair of event name and parameter map.
                    Pair pair = (Pair) event;
                    analytics.sendEvent((String) pair.first, (Map) pair.second);
                }
                missedEvents.clear();
                break;
            }
            default: {
                MRGSLog.d("MRGSAppsFlyer TCF timer ended");
                // The timer flag is set before the consent-finished call, so that call runs with
                // it already set.
                analytics.setStartedByTimer(true);
                MRGSLog.d("MRGSAppsFlyer No consent answer yet, AppsFlyer reads the TCF strings itself");
                analytics.onCMPConsentCollectionFinished();
                break;
            }
        }
    }
}
