/*
 * Holds the current session and per-entry-type queues of items, each guarded by its own lock, and
 * serializes both into one JSON object. addEntry feeds the queues, and toJson reads them under
 * queueLock.
 */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.SessionEntryType;

import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SessionStore {
    public Session currentSession = new Session();
    public final ActionListener queues = new ActionListener();
    public final Object queueLock = new Object();
    public final Object sessionLock = new Object();

    /**
     * The getClass call acts as a null check on the store. Any exception while building stops the
     * work and returns whatever was already added, e.g. only currentSession. The session is read
     * without taking sessionLock, so callers such as SessionEventTask.run hold that lock.
     */
    public static JSONObject toJson(SessionStore sessionStore) {
        sessionStore.getClass();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("currentSession", sessionStore.currentSession.toJson());
            synchronized (sessionStore.queueLock) {
                for (Map.Entry entry : (Set<Map.Entry>) sessionStore.queues.entrySet()) {
                    JSONArray jSONArray = new JSONArray();
                    for (Lazy item : (PriorityQueue<Lazy>) entry.getValue()) {
                        jSONArray.put(item.toJson(true, true));
                    }
                    jSONObject.put(((SessionEntryType) entry.getKey()).name(), jSONArray);
                }
            }
        } catch (Exception unused) {
        }
        return jSONObject;
    }

    public final void addEntry(SessionEntryType entryType, Lazy item) {
        synchronized (this.queueLock) {
            VideoSurfaceHolder videoSurfaceHolder = (VideoSurfaceHolder) this.queues.get(entryType);
            // Items for an entry type that has no registered queue are dropped without notice.
            if (videoSurfaceHolder != null) {
                videoSurfaceHolder.add(item);
            }
        }
    }
}
