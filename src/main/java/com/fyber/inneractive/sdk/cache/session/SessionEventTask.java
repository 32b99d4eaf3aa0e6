/*
 * Applies one session event to a SessionStore and then writes the store's full JSON snapshot, all
 * while holding the store's sessionLock. A NEW_SESSION event replaces the current session, and
 * other events increment a counter on the current session for the task's entry type. Because
 * toJson takes queueLock while sessionLock is held, the locks are always taken in the order
 * session first, then queue.
 */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.SessionEntryType;
import com.fyber.inneractive.sdk.cache.session.enums.SessionEvent;
import com.fyber.inneractive.sdk.util.Module;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public final class SessionEventTask implements Runnable {
    public final /* synthetic */ SessionStore store;
    public final /* synthetic */ SessionEvent event;
    public final /* synthetic */ SessionEntryType entryType;

    public SessionEventTask(SessionStore sessionStore, SessionEvent event, SessionEntryType entryType) {
        this.store = sessionStore;
        this.event = event;
        this.entryType = entryType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (this.store.sessionLock) {
            SessionEvent event = this.event;
            if (event != SessionEvent.NEW_SESSION) {
                Session session = this.store.currentSession;
                SessionEntryType entryType = this.entryType;
                Lazy counters = (Lazy) session.countersByType.get(entryType);
                // Entry types with no counters object in the session are not counted, but the
                // snapshot below is still written.
                if (counters != null) {
                    switch (event) {
                        case CLICK:
                            counters.clicks++;
                            break;
                        case COMPLETION:
                            counters.completions++;
                            break;
                        case IMPRESSION:
                            counters.impressions++;
                            break;
                        // Events other than click, completion and impression change nothing, yet
                        // they still cause a rewrite.
                        default:
                            break;
                    }
                }
            } else {
                this.store.currentSession = new Session();
            }
            SessionStore sessionStore = this.store;
            JSONObject jSONObject = SessionStore.toJson(sessionStore);
            try {
                // UTF-8 is a standard charset, so this catch is not expected to run; if it did,
                // the write would be skipped without notice.
                Module.writeBytes(Module.target, jSONObject.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException unused) {
            }
            sessionStore.getClass();
        }
    }
}
