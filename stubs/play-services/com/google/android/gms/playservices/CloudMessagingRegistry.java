// Stand-in for Google Play services' cloud messaging registration (a device's Play services can't
// be had here), behind the real Firebase Messaging client, which binds to it as to Play services:
// each token request gets a registration token for the app, the app instance and the sender it
// names, the same one again until the app instance changes. Nothing is sent anywhere.
package com.google.android.gms.playservices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudMessagingRegistry extends Handler {
    /** The action of the service that the client binds to. */
    public static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String TAG = "CloudMessagingRegistry";

    private final Map<String, String> m_tokens = new ConcurrentHashMap<>();
    private final Messenger m_messenger = new Messenger(this);

    public CloudMessagingRegistry() {
        super(Looper.getMainLooper());
    }

    public Messenger messenger() {
        return m_messenger;
    }

    /** A request: arg1 is its id, data holds the asking package ("pkg") and its fields ("data"). */
    @Override
    public void handleMessage(Message request) {
        Bundle fields = request.getData().getBundle("data");
        Bundle answer = new Bundle();
        if (fields == null || fields.getString("appid") == null || fields.getString("sender") == null) {
            answer.putString("error", "INVALID_PARAMETERS");
        } else if (fields.containsKey("delete")) {
            m_tokens.remove(key(request, fields));
            answer.putString("unregistered", request.getData().getString("pkg"));
        } else {
            String token = m_tokens.computeIfAbsent(key(request, fields),
                    k -> fields.getString("appid") + ":" + UUID.randomUUID().toString().replace("-", ""));
            answer.putString("registration_id", token);
        }
        Log.i(TAG, "request " + request.arg1 + " answered " + answer);
        if (request.getData().getBoolean("oneWay") || request.replyTo == null) return;
        Message reply = Message.obtain();
        reply.arg1 = request.arg1;
        Bundle data = new Bundle();
        data.putBundle("data", answer);
        reply.setData(data);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            Log.w(TAG, "the client is gone", e);
        }
    }

    private static String key(Message request, Bundle fields) {
        return request.getData().getString("pkg") + "|" + fields.getString("appid") + "|" + fields.getString("sender")
                + "|" + fields.getString("scope", "*");
    }
}
