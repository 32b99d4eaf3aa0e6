/*
 * Builds "agreement opened" and "agreement accepted" events as parameter maps and sends them in
 * the background through EventSender. Any event that cannot go out is kept in UnsentEventStore.
 * When the service is initialized, acceptance first waits for the device UDID; before
 * initialization the event is only stored. sendUnsentEvents later replays everything stored and
 * deletes each entry once its send succeeds. Every write here first removes stored events whose
 * action matches the event being added or sent.
 */
package gdpr;

import android.util.Log;

import androidx.annotation.NonNull;

import app.analytics.AppInfo;
import app.tornerio.MrgsCrypto;

import events.AcceptAgreementEvent;
import events.GdprEvent;
import events.OpenAgreementEvent;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.GdprHashStorage;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import games.my.mrgs.internal.utils.ThreadUtils;

import util.StringUtils;

public final class GdprEventManager implements AgreementListener {
    private static final String TAG = "MRGSGDPR.EventManager";

    public final EventSender eventSender;
    public final UnsentEventStore eventStore;
    public final AtomicBoolean sent = new AtomicBoolean(false);

    public GdprEventManager() {
        this.eventSender = new EventSender();
        this.eventStore = new UnsentEventStore(MRGService.getAppContext());
    }

    @Override
    public void onUserAccepted(@NonNull final String appId, final int agreementVersion, @NonNull final String country, final boolean acceptMails) {
        String userAgent = AppInfo.getInstance().getApplicationBundleName();
        // An empty application name falls back to a fixed placeholder User-Agent.
        if (StringUtils.isEmpty(userAgent)) {
            userAgent = "Unknown MRGS Application";
        }

        final GdprEvent event = new AcceptAgreementEvent();
        event.getParams.addObject("appId", appId);
        // appName takes the raw bundle name, so it can be empty even when the User-Agent received
        // the fallback.
        event.getParams.addObject("appName", AppInfo.getInstance().getApplicationBundleName());
        event.getParams.addObject("appVersion", AppInfo.getInstance().getVersion());
        event.getParams.addObject("agreementVersion", agreementVersion);
        event.getParams.addObject("country", country);
        event.getParams.addObject("dialog", 1);
        // The hash is the observed hash key, or one from getOrCreateHashKey when none is observed.
        event.getParams.addObject("hash", (String) GdprHashStorage.observeHashKey().orElse(GdprHashStorage.getOrCreateHashKey()));
        event.getParams.addObject("language", Locale.getDefault().getLanguage());
        // Mail consent is sent as 1 or 0.
        event.getParams.addObject("sendEmail", acceptMails ? 1 : 0);
        event.getParams.addObject("time", MrgsCrypto.unixTimestamp());
        event.headerParams.addObject("User-Agent", userAgent);

        // The UDID lookup reports through a callback, so the event is sent from inside it after
        // the udid parameter is added. Sending earlier would leave the udid out.
        if (MRGService.getInstance().isInitialized()) {
            MRGSDevice.getInstance().getOpenUDID(udid -> {
                event.getParams.addObject("udid", udid);
                sendEvent(event);
            });
        } else {
            // Events stored on this path carry no udid, because it is only added on the
            // initialized path.
            Log.d(TAG, "sendUserAcceptedAgreement skipped, cause MRGS is not initialized so we send the event later.");
            final UnsentEventStore store = eventStore;
            final ArrayList<GdprEvent> events = store.loadUnsentEvents();
            // Any stored event with the same action value is dropped first, so only the newest one
            // remains.
            UnsentEventStore.removeEventsWithSameAction(events, event);
            events.add(event);
            store.saveUnsentEvents(events);
        }
    }

    /**
     * Sending happens on a background thread through ThreadUtils.
     */
    public void sendEvent(@NonNull final GdprEvent event) {
        // An event that could not be sent is kept for the next app start.
        ThreadUtils.invokeInBackground(() -> eventSender.send(event, sent -> {
            // On failure the stored list is reloaded and this event replaces any with the same
            // action. On success nothing is written, so a matching event already in the store
            // stays there.
            if (!sent) {
                final ArrayList<GdprEvent> events = eventStore.loadUnsentEvents();
                UnsentEventStore.removeEventsWithSameAction(events, event);
                events.add(event);
                eventStore.saveUnsentEvents(events);
            }
        }));
    }

    /**
     * Sends the events kept while MRGS was not initialized; each stays stored until it is sent.
     */
    public void sendUnsentEvents() {
        // The list loaded here is a snapshot. Each event gets its own background send, and each
        // success reloads the store before removing its event.
        final ArrayList<GdprEvent> events = eventStore.loadUnsentEvents();
        for (GdprEvent event : events) {
            ThreadUtils.invokeInBackground(() -> eventSender.send(event, sent -> {
                if (sent) {
                    // Locking on eventStore turns load, remove and save into one step. Without it,
                    // two successes on different threads could each save a list that still holds
                    // the other's event.
                    synchronized (eventStore) {
                        final ArrayList<GdprEvent> stored = eventStore.loadUnsentEvents();
                        // Removal matches by action, so any newer stored event with the same
                        // action, such as one saved meanwhile by a failed sendEvent, is dropped
                        // too.
                        UnsentEventStore.removeEventsWithSameAction(stored, event);
                        eventStore.saveUnsentEvents(stored);
                    }
                }
            }));
        }
    }

    /**
     * Open events carry only app id, agreement version and hash. They go straight to sendEvent,
     * without the initialization check or UDID that acceptance uses.
     */
    public void sendOpenAgreement(final int agreementVersion, @NonNull final String appId) {
        final GdprEvent event = new OpenAgreementEvent();
        event.getParams.addObject("appId", appId);
        event.getParams.addObject("agreementVersion", agreementVersion);
        event.getParams.addObject("hash", (String) GdprHashStorage.observeHashKey().orElse(GdprHashStorage.getOrCreateHashKey()));
        Log.d(TAG, "sendOpenAgreement: " + event);
        sendEvent(event);
    }
}
