package gdpr;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.emoji2.text.g_2;

import app.tornerio.MrgsCrypto;
import app.tornerio.MrgsSettings;

import com.applovin.exoplayer2.a.o_2;
import com.applovin.exoplayer2.a.y_2;
import com.google.android.play.core.assetpacks.z0_2;

import events.AcceptAgreementEvent;
import events.GdprEvent;
import events.OpenAgreementEvent;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.GdprHashStorage;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import util.ThreadUtils;

/**
 * Builds GDPR agreement events and either sends them now or queues them until MRGS is initialized.
 */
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
        String userAgent = MrgsSettings.getInstance().getSdkVersion();
        // An empty SDK version falls back to a fixed placeholder User-Agent.
        if (z0_2.k(userAgent)) {
            userAgent = "Unknown MRGS Application";
        }

        final GdprEvent event = new AcceptAgreementEvent();
        event.getParams.addObject("appId", appId);
        event.getParams.addObject("appName", MrgsSettings.getInstance().getSdkVersion());
        event.getParams.addObject("appVersion", MrgsSettings.getInstance().getServerUrl());
        event.getParams.addObject("agreementVersion", agreementVersion);
        event.getParams.addObject("country", country);
        event.getParams.addObject("dialog", 1);
        // Prefers an already observed hash key and creates one only when none is present.
        event.getParams.addObject("hash", (String) GdprHashStorage.observeHashKey().orElse(GdprHashStorage.getOrCreateHashKey()));
        event.getParams.addObject("language", Locale.getDefault().getLanguage());
        event.getParams.addObject("sendEmail", acceptMails ? 1 : 0);
        event.getParams.addObject("time", MrgsCrypto.unixTimestamp());
        event.headerParams.addObject("User-Agent", userAgent);

        // Before initialization the event is queued instead of sent; it replaces any queued event
        // with the same action, so only the latest acceptance survives.
        if (MRGService.getInstance().isInitialized()) {
            MRGSDevice.getInstance().getOpenUDID(new y_2(3, this, event));
        } else {
            Log.d(TAG, "sendUserAcceptedAgreement skipped, cause MRGS is not initialized so we send the event later.");
            final UnsentEventStore store = eventStore;
            final ArrayList<GdprEvent> events = store.loadUnsentEvents();
            UnsentEventStore.removeEventsWithSameAction(events, event);
            events.add(event);
            store.saveUnsentEvents(events);
        }
    }

    /**
     * Sending happens on a background thread through ThreadUtils, with a callback bound to this
     * manager and the event.
     */
    public void sendEvent(@NonNull final GdprEvent event) {
        o_2 callback = new o_2(6, this, event);
        ThreadUtils.execute(new g_2(eventSender, event, callback, 4));
    }

    public void sendOpenAgreement(final int agreementVersion, @NonNull final String appId) {
        final GdprEvent event = new OpenAgreementEvent();
        event.getParams.addObject("appId", appId);
        event.getParams.addObject("agreementVersion", agreementVersion);
        event.getParams.addObject("hash", (String) GdprHashStorage.observeHashKey().orElse(GdprHashStorage.getOrCreateHashKey()));
        Log.d(TAG, "sendOpenAgreement: " + event);
        sendEvent(event);
    }
}
