/*
 * Runs one of two jobs on the controller's heartbeat store, picked by mode: 0 reads every stored
 * heartbeat, runs an update on the store, and returns them as gzip-compressed, Base64-encoded
 * JSON; any other mode passes the formatted current date and the user agent to an update on the
 * store. Both lock the controller and then the store, in that order, so two tasks never interleave
 * on one store.
 */
package heartbeat;

import android.util.Base64OutputStream;

import games.my.mrgs.internal.api.z_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch2.UserIdentity;

public final class HeartbeatTask implements Callable {
    public final int mode;
    public final HeartbeatController controller;

    public HeartbeatTask(HeartbeatController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch (mode) {
            default: {
                HeartbeatController owner = controller;
                synchronized (owner) {
                    HeartbeatStore store = (HeartbeatStore) owner.storeProvider.get();
                    long now = System.currentTimeMillis();
                    String agent = ((UserIdentity) owner.idProvider.get()).getUserAgent();

                    synchronized (store) {
                        // The current time in milliseconds goes through HeartbeatStore.formatDate
                        // to give the key, and the agent string also becomes a preferences key;
                        // both go with the store into the update.
                        String key = HeartbeatStore.formatDate(now);
                        androidx.datastore.preferences.core.e_2 preferenceKey = androidx.datastore.preferences.core.d_2.g(agent);
                        store.dataStore.update(new com.drabenex.xmediator.mediation.fyber.g(store, key, agent, preferenceKey));
                    }
                }

                return null;
            }
            case 0: {
                HeartbeatController owner = controller;

                synchronized (owner) {
                    HeartbeatStore store = (HeartbeatStore) owner.storeProvider.get();
                    // The list is read before the update is issued, so the returned payloads
                    // reflect the store as it was before that update.
                    ArrayList heartbeatList = store.getAllHeartbeats();
                    synchronized (store) {
                        store.dataStore.update(new z_2(store, 21));
                    }

                    // Each payload becomes an object with agent and dates; the root holds the
                    // heartbeats array and version "2", and the array is empty when nothing is
                    // stored.
                    JSONArray heartbeats = new JSONArray();
                    for (int i = 0; i < heartbeatList.size(); ++i) {
                        Payload payload = (Payload) heartbeatList.get(i);
                        JSONObject entry = new JSONObject();
                        entry.put("agent", payload.agent);
                        entry.put("dates", new JSONArray(payload.dates));
                        heartbeats.put(entry);
                    }

                    JSONObject root = new JSONObject();
                    root.put("heartbeats", heartbeats);
                    root.put("version", "2");

                    // Streams stack as gzip over Base64 over a byte buffer, so the JSON is
                    // compressed first and the compressed bytes are then Base64-encoded.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
                    try {
                        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream);
                        try {
                            // On a write failure the gzip stream is closed, any close failure is
                            // added as suppressed, and the original is rethrown; the outer handler
                            // does the same for the Base64 stream.
                            gzipOutputStream.write(root.toString().getBytes("UTF-8"));
                        } catch (Throwable writeError) {
                            try {
                                gzipOutputStream.close();
                            } catch (Throwable closeError) {
                                writeError.addSuppressed(closeError);
                            }
                            throw writeError;
                        }
                        // Closing gzip writes its trailer, and the buffer is read only after the
                        // Base64 stream is closed too, so the final encoded bytes are present.
                        gzipOutputStream.close();
                    } catch (Throwable error) {
                        try {
                            base64OutputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    base64OutputStream.close();
                    // Base64 output is ASCII, so reading the buffer as UTF-8 gives the encoded
                    // text unchanged.
                    return byteArrayOutputStream.toString("UTF-8");
                }
            }
        }
    }
}
