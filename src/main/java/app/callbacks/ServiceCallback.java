/*
 * Bundles a kind, a target object and a boolean so that one class can act as a listener event,
 * consumer, device-id callback, lazy value and listener-set event. Each entry point casts the
 * target to a different type, so an instance only works through the interface that matches what
 * its constructor stored. The consumer path builds an application-run request, and the device-id
 * path posts a config request. The lazy path derives a value from a string id, and the invoke path
 * notifies playback or analytics listeners.
 */
package app.callbacks;

import app.dispatch.TaskRunnable;
import events.ListenerList;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.h0_2;
import games.my.mrgs.utils.optional.Consumer;

import net.jalvovia.BufferedEvent;
import http.RequestBody;
import http.ServiceApi;

import io.bidmachine.BidMachine;
import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener;
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import io.bidmachine.utils.lazy.LazyValue;

import platform.AppInfoProvider;
import app.util.ThreadUtils;

import java.util.AbstractMap;
import java.util.Map;

import org.json.JSONObject;

public final class ServiceCallback implements ListenerList.ListenerEvent, Consumer, MRGSDevice.CallbackOpenUDID, LazyValue, ListenerSet.Event {

    public final int kind;

    public final Object target;
    public final boolean enabled;

    public ServiceCallback(int kind, Object target, boolean enabled) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    /**
     * Fixes kind at 3 and stores the device id as the target, for use by the lazy-value path.
     */
    public ServiceCallback(boolean enabled, String deviceId) {
        this.kind = 3;
        this.enabled = enabled;
        this.target = deviceId;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final void accept(Object params) {
        games.my.mrgs.internal.f_2 appInfo = (games.my.mrgs.internal.f_2) this.target;
        Map requestParams = (Map) params;
        MRGSMap requestMap = new MRGSMap();
        requestMap.put("GET", new MRGSMap("action", "applicationRun"));
        MRGSMap postMap = new MRGSMap();
        postMap.putAll(requestParams);
        AbstractMap applicationMap = appInfo.i();
        // The first-launch marker is added only when the flag is set; otherwise the key is left
        // out of the application map.
        if (enabled == true) {
            applicationMap.put("isFirstLaunch", 1);
        }
        postMap.addObject("application", applicationMap);
        requestMap.put("POST", postMap);
        games.my.mrgs.internal.diagnostics.a_2 diagnosticsState = SelfDiagnostics.a;
        // Runs once per diagnostics state: p is set first, so later calls skip cancelling the
        // pending callback t on q.
        if (!diagnosticsState.p) {
            diagnosticsState.p = true;
            diagnosticsState.q.removeCallbacks(diagnosticsState.t);
        }
        MRGSTransferManager.b(requestMap);
    }

    @Override
    public final Object get() {
        String id = (String) this.target;
        // Nothing is cached here; each get repeats the static call with the stored id and flag.
        return BidMachine.a(id, enabled);
    }

    @Override
    public final void invoke(Object listener) {
        switch (kind) {
            case 0:
                ((PlaybackListener) listener).onLoadingChanged();
                break;
            // Every kind except 0 reads the target as an analytics event time.
            default:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                boolean volume = this.enabled;
                AnalyticsListener listener2 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.C(eventTime, volume, listener2);
                break;
        }
    }

    @Override
    public final void result(String str) {
        ServiceApi api = (ServiceApi) this.target;
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", str);
            json.put("mobTrackingEnabled", enabled ? 1 : 0);
            json.put("appBuild", AppInfoProvider.getInstance().getAppBuild());
            json.put("appVersion", AppInfoProvider.getInstance().getAppVersion());
            json.put("libVersion", "6.23.0:11417");
            // putOpt leaves userId out of the body when the current user id is null.
            json.putOpt("userId", MRGSUsers.getInstance().getCurrentUserId());
            MediaType type = MediaType.APPLICATION_JSON;
            RequestBody body = BufferedEvent.BodyFactory.create(type, json.toString());
            Method method = Method.POST;
            BufferedEvent.Builder request = new BufferedEvent.Builder();
            games.my.mrgs.internal.h_2 configUrl = api.config;
            String appId = api.appId;
            // The app id replaces the placeholder after the config base URL, so base B with app id
            // 42 gives B followed by api/42/config.
            request.url((((games.my.mrgs.internal.i_2) configUrl).c() + "api/{app_id}/config").replace("{app_id}", appId));
            request.setMethod(method, body);
            BufferedEvent event = request.build();
            Thread thread = h0_2.a;
            ThreadUtils.execute(new TaskRunnable(event, 14));
        } catch (Exception ex) {
            MRGSLog.error("MRGServiceApi#config, exception: " + ex);
        }
    }
}
