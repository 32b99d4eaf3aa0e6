/*
 * Starts the SDK init request and restores a saved init response. Construction registers a
 * SessionStartObserver, so each session START calls startInit. startInit replaces any pending
 * SignalRequest and runs a new one in the background with initCallback attached. The lock guards
 * initRequest across these calls.
 */
package io.bidmachine;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import io.bidmachine.protobuf.InitResponse;
import io.bidmachine.util.JsonConverter;

import network.http.Closer;

public final class InitManager {

    public final Context context;
    public final String appKey;
    public final NetworkCallbacks callbacks;
    public final InitCallback initCallback;
    /**
     * The pending init request, or null; it is changed only under lock.
     */
    public SignalRequest initRequest;
    public final Object lock;


    public InitManager(
            Context context,
            String appKey,
            NetworkCallbacks callbacks) {
        final SessionStartObserver observer = new SessionStartObserver(this);
        initRequest = null;
        lock = new Object();

        final SessionManager manager = SessionManager.get();
        this.context = context;
        this.appKey = appKey;
        this.callbacks = callbacks;
        this.initCallback = new InitCallback(this, manager.getSessionId());
        manager.addObserver(observer);

    }


    public final void restoreInitResponse(Executable executable) {
        final Context context = this.context;
        final SharedPreferences preferences = androidx.datastore.preferences.protobuf.j1_2.a(context);
        final String base64 = preferences.getString("initData", null);
        InitResponse initResponse = null;
        try {
            // Any decode or parse failure removes the stored entry so that the bad value is not
            // read again.
            initResponse = InitResponse.parseFrom(Base64.decode(base64, 0));
        } catch (Exception e) {
            JsonConverter.removeKey(preferences, "initData");
        }

        final String sessionId = JsonConverter.getString(androidx.datastore.preferences.protobuf.j1_2.a(context), "init_data_session_id");
        // The restore task gets the stored session id, or an empty string when none was saved;
        // nothing runs if no response was parsed.
        final String initSessionId = sessionId != null ? sessionId : "";

        if (initResponse != null) {
            executable.execute(new InitRestoreTask(initResponse, initSessionId));
        }
    }


    public final void clearInitRequest() {
        synchronized (lock) {
            final SignalRequest initRequest = this.initRequest;
            if (initRequest != null) {
                // Detaching the callback stops an old request that is still running from reporting
                // into initCallback.
                initRequest.callback = null;
                this.initRequest = null;
            }
        }
    }


    public final void startInit() {
        synchronized (lock) {
            // Java monitors are reentrant, so clearInitRequest can take the same lock that this
            // thread already holds.
            clearInitRequest();
            SignalRequest signalRequest = new SignalRequest(context, appKey, UrlProvider.getInitUrlQueue());
            initRequest = signalRequest;

            signalRequest.callback = initCallback;
            // The InitLoading event started here is finished by the SignalRequestTask success or
            // failure handler in NetworkCallbacks.
            signalRequest.eventTracker.eventStart(TrackEventType.InitLoading, null);
            Closer.runInBackground(new SignalRequestTask(signalRequest));

        }
    }
}
