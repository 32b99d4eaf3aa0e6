/*
 * One Consumer class whose kind field picks one of three unrelated callbacks. Kind 0 updates an
 * AgreementEventManager's stored events after a send attempt, kind 1 logs an AppsFlyer session,
 * and any other kind forwards a privacy error. The type and meaning of first, second and the
 * accepted value all depend on kind, so they must match the casts in accept.
 */
package gdpr;

import android.app.Activity;
import android.content.Context;

import androidx.compose.ui.platform.b0_2;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.analytics.internal.b_2;
import games.my.mrgs.analytics.internal.g;
import games.my.mrgs.privacy.MRGSPrivacyException;
import games.my.mrgs.privacy.internal.f1_2;
import games.my.mrgs.utils.optional.Consumer;

import gdprevent.BaseEvent;

import java.util.ArrayList;

import util.StringUtils;

public final class AgreementCallback implements Consumer {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * A kind that does not match the types of first and second fails with ClassCastException when
     * accept runs.
     */
    public AgreementCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    private void logSession(String str, Context context) {
        g appsFlyerTracker = (g) this.first;
        // Both this tracker's n and the j field of the shared g.b() instance are cleared before
        // the session is logged.
        appsFlyerTracker.n = false;
        g.b().j = false;
        MRGSLog.d("MRGSAppsFlyer#setCustomerIdAndLogSession: " + str);
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(str, context);
        // Missed events held in s are resent asynchronously through b_2, but only when there are
        // any.
        if (appsFlyerTracker.s.isEmpty()) {
            MRGSLog.d("MRGSAppsFlyer#resendMissedEvents skipped, cause: no missed events.");
        } else {
            StringUtils.execute(new b_2(appsFlyerTracker, 1));
        }
    }

    private void onPrivacyError(Activity activity, MRGSPrivacyException exception) {
        f1_2.a((f1_2) this.first, activity, exception);
    }

    @Override // games.my.mrgs.utils.optional.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                AgreementEventManager agreementEventManager = (AgreementEventManager) this.first;
                BaseEvent event = (BaseEvent) this.second;
                b0_2 store = agreementEventManager.eventStore;
                // On success the event is dropped from the pending store, otherwise it is kept for a later retry
                if (((Boolean) obj).booleanValue()) {
                    ArrayList events = store.a();
                    b0_2.b(events, event);
                    store.c(events);
                    return;
                } else {
                    // On the failure path, after b0_2.b the event is appended to the end of the
                    // list and the list is written back.
                    ArrayList events = store.a();
                    b0_2.b(events, event);
                    events.add(event);
                    store.c(events);
                    return;
                }
            case 1:
                logSession((String) this.second, (Context) obj);
                return;
            default:
                onPrivacyError((Activity) this.second, (MRGSPrivacyException) obj);
                return;
        }
    }
}
