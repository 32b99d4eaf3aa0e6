/*
 * A single callback object that can be handed to many unrelated listener interfaces: the
 * constructor captures a numeric kind, a target and a payload, and each interface method casts
 * those two fields to the types it expects and forwards the work to them. The methods that serve
 * several callers (accept, execute, invoke and result) switch on kind, and any kind they do not
 * list falls into their default branch. The remaining interface methods ignore kind entirely.
 * Nothing checks that a kind matches the interface method being called, so whoever builds an
 * instance must pair them correctly, or a cast throws ClassCastException.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import app.util.ThreadUtils;
import app.dispatch.TaskRunnable;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import b2.e;
import b2.p_2;

import c3.i_2;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.AppsFlyerLib;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.applovin.internal.ApplovinInitializer;
import com.google.android.datatransport.Priority;
import com.google.android.exoplayer2.e1_2;

import app.callbacks.b;
import app.callbacks.t;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.analytics.internal.AppsFlyerTracker;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.UsersManager;
import games.my.mrgs.tracker.MRGSTracker2;
import games.my.mrgs.utils.optional.Consumer;

import io.bidmachine.media3.common.MediaMetadata;
import io.bidmachine.media3.common.Metadata;
import io.bidmachine.media3.common.PlaybackException;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.TrackSelectionParameters;
import io.bidmachine.media3.common.Tracks;
import io.bidmachine.media3.common.text.CueGroup;
import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener;
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import io.bidmachine.media3.exoplayer.audio.AudioSink;
import io.didomi.sdk.Didomi;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;

import kotlin.Unit;

import kotlinx.coroutines.k0_2;

import mrgs.device.DeviceIds;

import gdpr.EventQueueSender;

import commands.AgreementAcceptedCommand;
import commands.EventCommand;

import net.jalvovia.BufferedEvent;
import http.RequestBody;

import settings.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;
import org.prebid.mobile.LogUtil;
import org.prebid.mobile.rendering.models.internal.MraidEvent;
import org.prebid.mobile.rendering.mraid.methods.CompletedCallBack;
import org.prebid.mobile.rendering.mraid.methods.MraidController;
import org.prebid.mobile.rendering.mraid.methods.MraidPlayVideo;
import org.prebid.mobile.rendering.sdk.ManagersResolver;
import org.prebid.mobile.rendering.sdk.deviceData.managers.DeviceInfoImpl;
import org.prebid.mobile.rendering.utils.helpers.ExternalViewerUtils;
import org.prebid.mobile.rendering.views.browser.AdBrowserActivity;
import org.prebid.mobile.rendering.views.webview.WebViewBase;

import r3.j;
import r3.m_2;

import transport.d_2;

// Shared callback implementation: "kind" selects which behaviour runs on the captured target and payload.
public final class CallbackRouter implements CallbackToFutureAdapter.Resolver, AppLovinSdk.SdkInitializationListener,
        c2.a_2.a_3, p_2.a_2, m_2.a_2, m_2.b, Consumer, MRGSDevice.CallbackOpenUDID,
        ListenerSet.Event, DidomiCallable, MraidController.DisplayCompletionListener, CompletedCallBack {

    /**
     * Selects the branch inside the switching methods. Kinds 2, 5, 6, 8 to 15 and 18 to 24 are
     * named explicitly. Any other value takes the default branch of whichever method is called.
     */
    public final int kind;

    /**
     * Its meaning and runtime type depend on the kind and the method called, for example a
     * tracker, a registry or an EventTime. It is cast at each use, never checked beforehand.
     */
    public final Object target;
    /**
     * The second captured value, paired with target by the same kind. It may be a string, a
     * request, a collection or a player value.
     */
    public final Object payload;


    /**
     * Stores the three values as given, with no validation. A wrong pairing only fails later, at
     * the cast inside whichever callback fires.
     */
    public CallbackRouter(int kind, Object target, Object payload) {
            this.kind = kind;
             this.target = target;
             this.payload = payload;
         }

    /**
     * Ignores kind. It treats target as the session and payload as the task, then calls R on the
     * listener o with a b.b_2 built from the response and the session's e field.
     */
    @Override
    public final void a(Object o, j response) {
        t session = (t) this.target;
        e1_2 task = (e1_2) this.payload;

        ((b) o).R(task, new b.b_2(response, session.e));
    }

    @Override
    public final void accept(Object o) {
        // Kind 13 finishes the pending customer-id step of the attribution tracker. Every other
        // kind queues a tracker event, with o holding its JSON parameters.
        switch (kind) {
  case 13: {
            AppsFlyerTracker tracker = (AppsFlyerTracker) this.target;
            String customerUserId = (String) this.payload;

            Context context = (Context) o;
            // The waiting flag is cleared before the session is logged and before any cached
            // events are resent.
            tracker.waitingForCustomerUserId = false;

            MRGSLog.d("MRGSAppsFlyer#setCustomerIdAndLogSession: " + customerUserId);
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerUserId, context);
            // If nothing was cached while the id was pending, there is nothing to resend.
            // Otherwise the resend runs as a TaskRunnable with code 9 on the tracker, handed to
            // ThreadUtils.execute.
            if (tracker.cachedEvents.isEmpty()) {
                MRGSLog.d("MRGSAppsFlyer#resendMissedEvents skipped, cause: no missed events.");
            } else {
                ThreadUtils.execute(new TaskRunnable(tracker, 9));
            }
            return;
        }
default: {
        // Target is the tracker, payload is the event name and o is its parameter object. All
        // three are passed unchanged to queueEvent.
        MRGSTracker2 tracker = (MRGSTracker2) this.target;
            String payload = (String) this.payload;

            JSONObject params = (JSONObject) o;

            MRGSTracker2 instance = MRGSTracker2.instance;
            tracker.queueEvent(payload, params);
            return;
        }
    }
    }


    @Override
    public final Object apply(Object o) {
        // Ignores kind. It loads one upload batch from the database: first the request's own
        // priority up to the limit flow.c(), then other priorities fill whatever space remains.
        p_2 registry = (p_2) this.target;
        u1.m_2 request = (u1.m_2) this.payload;

        SQLiteDatabase db = (SQLiteDatabase) o;

        e flow = registry.d;
        ArrayList<b2.j> events = registry.p(db, request, flow.c());
        // Fill the remaining batch space with events of the other priorities.
        for (Priority priority : Priority.values()) {
            // Other priorities are visited in enum declaration order. The request's own priority
            // was already read above, so it is skipped here.
            if (priority != request.d()) {
                // Despite its name, flags holds the remaining capacity. For example, with a limit
                // of 200 and 150 events already loaded, the next priority may add at most 50 more.
                int flags = flow.c() - events.size();

                if (flags > 0) {
                    // The new request copies b() and c() from the original and swaps in only the
                    // priority.
                    d_2.a_2 builder = u1.m_2.a();
                    builder.b(request.b());
                    builder.c(priority);
                    builder.b = request.c();
                    u1.m_2 processedRequest = builder.a();
                    events.addAll(registry.p(db, processedRequest, flags));
                } else {
                    // Once the batch is full, the loop stops, so the remaining priorities are not
                    // queried at all.
                    break;
                }
            }
        }

        // Maps each event id to its metadata entries, so the attachment loop below can look them
        // up by id.
        HashMap<Long, Set<p_2.b>> eventMetadata = new HashMap<>();
        StringBuilder whereBuilder = new StringBuilder();
        // Builds the clause from the loaded ids. For ids 3, 7 and 9 it yields "event_id IN
        // (3,7,9)". A comma is appended only between entries, never after the last one.
        whereBuilder.append("event_id IN (");
        for (int i = 0; i < events.size(); ++i) {
            whereBuilder.append(events.get(i).b());
            if (i < events.size() - 1) {
                whereBuilder.append(',');
            }
        }
        whereBuilder.append(')');
        String whereClause = whereBuilder.toString();
        // The ids are written into the clause itself, so no selection arguments are passed. Only
        // the three columns the callback needs are fetched.
        Cursor cursor = db.query("event_metadata", new String[]{"event_id", "name", "value"}, whereClause, null, null, null, null);
        // Hands the cursor to p_2.s together with a callback that wraps eventMetadata. The loop
        // below then reads that map to find each event's entries.
        p_2.s(cursor, new androidx.activity.result.b(eventMetadata, 17));
        // Attach the loaded metadata to each event.
        ListIterator<b2.j> iterator = events.listIterator();
        // A ListIterator lets each event be replaced in place, which keeps the batch order. Events
        // with no metadata are left as they are.
        while (iterator.hasNext()) {
            b2.j event = iterator.next();
            if (eventMetadata.containsKey(event.b())) {
                // Rebuilds the event from a builder copy with every name/value pair added. It then
                // substitutes a new b2.b that keeps the original b() and c() values.
                u1.b.a_2 eventBuilder = event.a().i();
                for (p_2.b metadata : eventMetadata.get(event.b())) {
                    eventBuilder.a(metadata.a, metadata.b);
                }
                iterator.set(new b2.b(event.b(), event.c(), eventBuilder.b()));
            }
        }
        // The request's own priority comes first in the result, followed by the other priorities
        // in enum order, all limited to flow.c() entries in total.
        return events;
    }


    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Ignores kind and delegates to CoroutineAdapterKt.a with target as the k0_2 and with the
        // payload. The returned object serves as the future's debug label, as the adapter's
        // contract defines.
        return CoroutineAdapterKt.a((k0_2) target, payload, completer);
    }

    @Override
    public final void b() {
        // Ignores kind. Target is the event carrying the video URL in its b field, and payload is
        // the web view that supplies the Context.
        MraidEvent event = (MraidEvent) this.target;
           View view = (WebViewBase) this.payload;

          new MraidPlayVideo();
           String url = event.b;
           Context context = view.getContext();

           // A null or empty URL stops here after logging, so no intent is ever built for it.
           if (TextUtils.isEmpty(url)) {
               LogUtil.b("MraidPlayVideo", "playVideo(): Failed. Provided url is empty or null");
               return;
           }

           ManagersResolver resolver = ManagersResolver.a();
           DeviceInfoImpl deviceInfo = resolver.a;

           if (context != null) {
               deviceInfo.getClass();

               Intent intent = new Intent(context, AdBrowserActivity.class);
               intent.putExtra("EXTRA_IS_VIDEO", true);
               intent.putExtra("EXTRA_URL", url);
               if (ExternalViewerUtils.a(context, intent)) {
                   ExternalViewerUtils.c(context, intent);
               } else if (url != null) {
                   intent = new Intent("android.intent.action.VIEW");
                   intent.setDataAndType(Uri.parse(url), "video/*");
                   ExternalViewerUtils.c(context, intent);
               }
           } else {
               // Without a Context no intent can be started, so the failure is only logged, under
               // deviceInfo.b as the tag.
               Log.e(deviceInfo.b, "Can't play video as context is null");
           }
       }


    @Override
    public final void call() {
        // Ignores kind and forwards target and payload to Didomi.d.
        Didomi.d((Didomi) target, (String) payload);

    }

    @Override
    public final Object execute() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        // Kind 2 returns the boolean that B gives for the request, boxed as the result. Any other
        // kind passes the collection to P and returns null.
        switch (kind) {
            case 2: {
                a2.e source = (a2.e) target;
                u1.m_2 request = (u1.m_2) payload;
                boolean result = source.c.B(request);
                return result;
            }
            default: {
                a2.e source = (a2.e) target;
                Iterable iterable = (Iterable) payload;
                source.c.P(iterable);
                return null;
            }
        }
    }


    @Override
    public final void invoke(Object o) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        // Kinds 5, 6, 8, 10, 11 and 12 use only the listener o. Kind 9 also passes target and
        // payload to it. Kinds 18 to 24 and the default forward the EventTime, the payload and the
        // listener to static helpers.
        switch (kind) {
            case 5: {
                b listener = (b) o;
                listener.X();
                break;
            }
            case 6: {
                b listener = (b) o;
                listener.j0();
                break;
            }
            case 8: {
                b listener = (b) o;
                listener.q();
                break;
            }
            case 9: {
                b.a_2 type = (b.a_2) target;
                i_2 controlIndex = (i_2) payload;
                b listener = (b) o;
                listener.l0(type, controlIndex);
                break;
            }
            case 10: {
                // Two notifications for the same listener, fired in this fixed order: u, then O.
                b listener = (b) o;
                listener.u();
                listener.O();
                break;
            }
            case 11: {
                b listener = (b) o;
                listener.D();
                break;
            }
            case 12: {
                b listener = (b) o;
                listener.o();
                break;
            }
            case 18: {
                EventTime eventTime = (EventTime) target;
                Tracks tracks = (Tracks) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.h0(eventTime, tracks, listener);
                break;
            }
            case 19: {
                EventTime eventTime = (EventTime) target;
                CueGroup cues = (CueGroup) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.t(eventTime, cues, listener);
                break;
            }
            case 20: {
                EventTime eventTime = (EventTime) target;
                MediaMetadata metadata = (MediaMetadata) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.v(eventTime, metadata, listener);
                break;
            }
            case 21: {
                EventTime eventTime = (EventTime) target;
                TrackSelectionParameters parameters = (TrackSelectionParameters) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.p0(eventTime, parameters, listener);
                break;
            }
            case 22: {
                EventTime eventTime = (EventTime) target;
                Metadata metadata = (Metadata) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.n(eventTime, metadata, listener);
                break;
            }
            case 23: {
                EventTime eventTime = (EventTime) target;
                AudioSink.AudioTrackConfig config = (AudioSink.AudioTrackConfig) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.u(eventTime, config, listener);
                break;
            }
            case 24: {
                EventTime eventTime = (EventTime) target;
                Player.Commands commands = (Player.Commands) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.D(eventTime, commands, listener);
                break;
            }
            // Every unlisted kind lands here, so its payload must be a PlaybackException, or the
            // cast fails.
            default: {
                EventTime eventTime = (EventTime) target;
                PlaybackException exception = (PlaybackException) payload;
                AnalyticsListener listener = (AnalyticsListener) o;
                DefaultAnalyticsCollector.L(eventTime, exception, listener);
                break;
            }
        }
    }


    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        // Ignores kind. The static initialized flag is set before the continuation resumes, so any
        // code that runs after the resume already sees it as true.
        com.drabenex.xmediator.mediation.applovin.AppLovinInitParams initParams = (com.drabenex.xmediator.mediation.applovin.AppLovinInitParams) this.target;
        SafeContinuation continuation = (SafeContinuation) this.payload;
        ApplovinInitializer.initialized = true;

        // The message comes from a ConsentSupplierRouter of kind 23 wrapping the configuration,
        // and is handed to the logger's info call.
        XMediatorLogger.INSTANCE.info_brL6HTI(initParams.logCategory, new com.drabenex.xmediator.consent.infrastructure.ConsentSupplierRouter(configuration, 23));
        continuation.resume(EitherKt.success(Unit.a));
    }


    @Override
    public final void result(String merchantGaid) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        // The string argument is the device identifier being delivered. Kinds 14 and 15 consume it
        // directly, and every other kind forwards it onward.
        switch (kind) {
            case 14:
                EventQueueSender sender = (EventQueueSender) target;
                EventCommand command = (EventCommand) payload;
                sender.getClass();

                // Copy the command and add the device identifier to it.
                EventCommand cmd = new AgreementAcceptedCommand();
                MRGSMap targetMap = cmd.params;
                MRGSMap srcMap = command.params;
                targetMap.putAll(srcMap);
                MRGSMap targetMap2 = cmd.deviceParams;
                MRGSMap srcMap2 = command.deviceParams;
                targetMap2.putAll(srcMap2);
                MRGSMap targetMap3 = cmd.customParams;
                MRGSMap srcMap3 = command.customParams;
                targetMap3.putAll(srcMap3);
                MRGSMap obj = cmd.deviceParams;
                // The same identifier is stored under both keys in the copy's device parameters.
                obj.addObject("idfa", merchantGaid);
                obj.addObject("openUDID", merchantGaid);

                // The log prints the original command, not the copy that is actually sent.
                Log.d("MRGSGDPR.EventManager", "sendUserAcceptedAgreement: " + command);
                sender.send(cmd);
                return;
            case 15:
                UsersManager manager = (UsersManager) target;
                String email = (String) payload;
                manager.getClass();

                String deviceId = merchantGaid;
                // Sends the email, the current user id and the device id as a JSON POST to the
                // "email/add/" endpoint, whose URL is built for the app's package name.
                try {
                    JSONObject data = new JSONObject();
                    data.put("email", email);
                    data.put("userId", manager.getCurrentUserId());
                    data.put("deviceId", deviceId);

                    String packageName = AppSettings.getInstance().getPackageName();
                     String url = ((MRGServiceImpl) MRGService.getInstance()).config.buildUrl(packageName, "email/add/");

                     BufferedEvent.Builder builder = new BufferedEvent.Builder();
                     builder.url(url);
                     RequestBody body = BufferedEvent.BodyFactory.create(MediaType.APPLICATION_JSON, data.toString());
                     builder.method(Method.POST, body);
                     BufferedEvent bufferedEvent = builder.build();
                    Thread thread = TransferManager.workerThread;
                    // The request is wrapped in a TaskRunnable with code 14 and handed to
                    // ThreadUtils.execute, so this method does not wait for the send.
                    ThreadUtils.execute(new TaskRunnable(bufferedEvent, 14));

                } catch (JSONException exception) {
                    String message = exception.getMessage();
                     StringBuilder sb = new StringBuilder();
                     sb.append("MRGSUsers can't send email: ");
                    sb.append(message);
                     MRGSLog.d(sb.toString());
                }
                return;
            default:
                String deviceId2 = merchantGaid;
                MRGSDevice device = (MRGSDevice) target;
                Consumer consumer = (Consumer) payload;
                boolean amazonChecked = DeviceIds.amazonChecked;
                // The identifier, the device and the consumer are bundled into an
                // androidx.fragment.app.c of kind 23 and handed to ThreadUtils.execute, which
                // finishes the lookup.
                ThreadUtils.execute(new androidx.fragment.app.c(deviceId2, device, consumer, 23));
                return;
        }
    }

}
