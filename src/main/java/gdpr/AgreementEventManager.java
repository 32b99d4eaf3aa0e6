/*
 * Builds GDPR agreement events and hands them to an EventDispatcher on a background thread,
 * keeping them in a b0_2 store when they cannot go out yet. Each enqueued event carries an
 * AgreementCallback of kind 0, which rewrites the store after the attempt. Accepted-agreement
 * events wait in the store until MRGService is initialized. Otherwise they start with an OpenUDID
 * lookup whose callback is a CallbackTask bound to the event.
 */
package gdpr;

import android.util.Log;

import androidx.compose.ui.platform.b0_2;
import androidx.emoji2.text.k_2;

import app.analytics.AppInfo;

import app.dispatch.CallbackTask;

import com.facebook.appevents.cloudbridge.a_2;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.a0_2;
import games.my.mrgs.internal.utils.ThreadUtils;

import gdprevent.BaseEvent;
import gdprevent.GdprEvent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import util.StringUtils;

public final class AgreementEventManager {

    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final b0_2 eventStore;
    public final EventDispatcher queue;

    public AgreementEventManager() {
        EventDispatcher eventDispatcher = new EventDispatcher(0);
        b0_2 store = new b0_2(MRGService.getAppContext(), 1);
        this.queue = eventDispatcher;
        this.eventStore = store;
    }

    public final void enqueueEvent(BaseEvent event) {
        // Kind 0 makes the callback read the reply as a success Boolean and update this manager's
        // store.
        AgreementCallback agreementCallback = new AgreementCallback(0, this, event);
        EventDispatcher eventDispatcher = this.queue;
        ThreadUtils.invokeInBackground(new k_2(5, eventDispatcher, event, agreementCallback));
    }

    public final void sendOpenAgreement(int agreementVersion, String appId) {
        BaseEvent event = new GdprEvent("mrgsgdprOpen");
        MRGSMap params = event.params;
        params.addObject("appId", appId);
        params.addObject("agreementVersion", agreementVersion);
        // The hash is the result of a0_2's instance applied to a0_2.c(); the accepted-agreement
        // event sets the same value.
        params.addObject("hash", (String) a0_2.e().e(a0_2.c()));
        Log.d("MRGSGDPR.EventManager", "sendOpenAgreement: " + event);
        enqueueEvent(event);
    }

    public final void sendUserAcceptedAgreement(int agreementVersion, String appId, boolean sendEmail, String country) {
        String appName = AppInfo.getInstance().getAppName();
        // The fallback name is used only for the User-Agent header; the appName parameter below
        // reads getAppName again without the fallback.
        if (StringUtils.isEmpty(appName)) {
            appName = "Unknown MRGS Application";
        }
        BaseEvent event = new GdprEvent();
        MRGSMap params = event.params;
        params.addObject("appId", appId);
        params.addObject("appName", AppInfo.getInstance().getAppName());
        params.addObject("appVersion", AppInfo.getInstance().getVersion());
        params.addObject("agreementVersion", agreementVersion);
        params.addObject("country", country);
        params.addObject("dialog", 1);
        params.addObject("hash", (String) a0_2.e().e(a0_2.c()));
        params.addObject("language", Locale.getDefault().getLanguage());
        params.addObject("sendEmail", sendEmail ? 1 : 0);
        params.addObject("time", a_2.P());
        event.headers.addObject("User-Agent", appName);
        // Before MRGS is initialized, the event is stored with the same steps the failure callback
        // uses, so it sits at the end of the pending list.
        if (!MRGService.getInstance().isInitialized()) {
            Log.d("MRGSGDPR.EventManager", "sendUserAcceptedAgreement skipped, cause MRGS is not initialized so we send the event later.");
            b0_2 store = this.eventStore;
            ArrayList events = store.a();
            b0_2.b(events, event);
            events.add(event);
            store.c(events);
            return;
        }
        MRGSDevice.getInstance().getOpenUDID(new CallbackTask(1, this, event));
    }
}
