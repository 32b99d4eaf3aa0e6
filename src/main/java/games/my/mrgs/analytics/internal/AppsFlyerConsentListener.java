package games.my.mrgs.analytics.internal;

import com.appsflyer.AppsFlyerConsent;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.bus.data.ConsentStatus;
import games.my.mrgs.utils.optional.Consumer;

/**
 * Turns each consent status of the privacy flow into the AppsFlyer consent: the TCF strings once
 * collection finished (or timed out with no answer stored), no GDPR outside TCF countries, and no
 * consent for an age-restricted player. The same handling stands as kind 1 of the advertising
 * MultiConsumer, which can't be built yet.
 */
public final class AppsFlyerConsentListener implements Consumer<Object> {
    public final AppsFlyerTracker tracker;

    public AppsFlyerConsentListener(AppsFlyerTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void accept(Object value) {
        ConsentStatus status = (ConsentStatus) value;
        MRGSLog.d("MRGSAppsFlyer#onConsentCollectionChanged: " + status);
        if (status == ConsentStatus.FINISHED) {
            tracker.onCMPConsentCollectionFinished();
        } else if (status == ConsentStatus.NOT_TCF_COUNTRY) {
            tracker.setConsentData(AppsFlyerConsent.forNonGDPRUser());
        } else if (status == ConsentStatus.TIMEOUT) {
            if (!tracker.getTcfStorage().hasConsentAnswer()) {
                MRGSLog.d("MRGSAppsFlyer No consent answer yet, AppsFlyer reads the TCF strings itself");
                tracker.onCMPConsentCollectionFinished();
            }
        } else if (status == ConsentStatus.AGE_RESTRICTED) {
            tracker.setConsentData(AppsFlyerConsent.forGDPRUser(false, false));
        } else {
            MRGSLog.warning("MRGSAppsFlyer onConsentCollectionChanged unknown status: " + status);
        }
    }
}
