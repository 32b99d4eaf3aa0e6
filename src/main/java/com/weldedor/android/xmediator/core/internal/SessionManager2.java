/*
 * Tracks the current app session (its id, start time and time spent in background) and replaces it
 * on demand. The constructor creates the first session with a random UUID and connects the
 * foreground state flow to a SessionStateHandler bound to this manager, on a scope built from the
 * IO dispatcher. startNewSession swaps in a fresh session, logs the time spent in background
 * against the inactivity timeout, and notifies every registered listener. getSessionSnapshot works
 * out the elapsed and foreground time from the elapsed clock.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.LongCallThunk;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.UUID;

import kotlin.coroutines.CoroutineContext;
import kotlin.time.DurationUnit;

import scopes.CoroutineScopeHolder;
import timeconv.TimeConversions;
import timefmt.TimestampHolder;

public final class SessionManager2 implements SettingsHolder {
    public TimestampHolder durationFormatter;
    public final SessionSettings config;
    public final Clock storage;
    public final Clock clock;
    public final LinkedHashSet listeners;
    /**
     * Inactivity threshold, starting at 1800 seconds (30 minutes) converted to a duration; the
     * new-session log message reports it.
     */
    public long sessionTimeout;
    public SessionState currentSession;

    public SessionManager2(SessionSettings sessionPersistenceConfig, CoroutineDispatchers coroutineDispatchers) {
        StorageClock storageClock = new StorageClock();
        ElapsedClock elapsedClock = new ElapsedClock();
        ForegroundStateHolder foregroundStateProviderLazy = new ForegroundStateHolder();
        coroutineDispatchers.getClass();

        this.config = sessionPersistenceConfig;
        this.storage = storageClock;
        this.clock = elapsedClock;
        this.listeners = new LinkedHashSet();
        this.sessionTimeout = TimeConversions.toDuration(1800L, DurationUnit.SECONDS);

        CoroutineScopeHolder scope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(), (CoroutineContext) coroutineDispatchers.ioLazy.getValue()));

        // startedAt comes from the config's time source, but getSessionSnapshot subtracts it from
        // the elapsed clock, so both must use the same time base for the elapsed value to mean
        // anything.
        this.currentSession = new SessionState((String) Objects.requireNonNull(UUID.randomUUID().toString()), sessionPersistenceConfig.timeSource.now());
        kotlinx.coroutines.flow.l_2.u(new kotlinx.coroutines.flow.u_2(foregroundStateProviderLazy.stateFlow, new SessionStateHandler(this, null), 1), scope);
    }

    public final void startNewSession(long j2) {
        this.currentSession = new SessionState((String) Objects.requireNonNull(UUID.randomUUID().toString()), this.config.timeSource.now());
        XMediatorLogger logEvent = XMediatorLogger.INSTANCE;
        Category.Companion.getClass();
        logEvent.info_brL6HTI(LogTags4.CATEGORY, new LongCallThunk(this, j2, 7));
        // Listeners sit in a LinkedHashSet, so each one is called once per new session, in the
        // order it was first added.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((SessionListener) it.next()).onNewSession();
        }
    }

    public static final String buildNewSessionMessage(SessionManager2 sessionManager, long j2) {
        // Reads the id of the session already replaced by startNewSession, giving "New session
        // <new id> after spending <j2> in background. Inactive time is <timeout> ".
        return "New session " + sessionManager.currentSession.id + " after spending " + TimestampHolder.format(j2) + " in background. Inactive time is " + TimestampHolder.format(sessionManager.sessionTimeout) + " ";
    }

    public final SessionInfo getSessionSnapshot() {
        SessionState session = this.currentSession;
        String id = session.id;
        long startedAt = session.startedAt;
        long backgroundDuration = session.backgroundDuration;
        // Example: with startedAt 1000, the clock at 61000 and backgroundDuration 20000, elapsed
        // is 60000 and foreground time is 40000, returned as (id, 1000, 40000, 60000).
        long elapsed = this.clock.now() - startedAt;
        return new SessionInfo(id, startedAt, elapsed - backgroundDuration, elapsed);
    }
}
