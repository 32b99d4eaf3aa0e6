/*
 * Builds ErrorReport records stamped with the current session id, the time, the active thread
 * count, the set of enabled toggles and the adapter list from AdTypeConfigProvider, plus the
 * caller's message, path, error type, stack trace and event id. newUuid supplies short random ids.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.HelperMethodsKt;
import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class EventFactory {
    public final Clock clock;
    public final StackTraceFormatter eventSink;
    public final Function0<String> sessionIdProvider;

    public EventFactory(TimeSource clock, StackTraceFormatter eventSink) {
        AdTypeConfigProvider config = AdTypeConfigProvider.INSTANCE;
        this.clock = clock;
        this.eventSink = eventSink;
        this.sessionIdProvider = new FactoryInvoker(12);
    }

    public static final String newUuid() {
        UUID uuid = UUID.randomUUID();
        // A fresh random UUID is passed through shortUuid, so two calls are not expected to
        // collide.
        return HelperMethodsKt.shortUuid(uuid);
    }

    public final ErrorReport createEvent(String message, String path, String errorType, String stacktrace, String eventId) {
        String sessionId = this.sessionIdProvider.invoke();
        // Integer division truncates; for a millisecond clock, a reading of 12,345 becomes 12.
        long timestamp = this.clock.now() / 1000;
        // Thread.activeCount is an estimate of live threads in the current thread group at the
        // moment of the report.
        int threadCount = Thread.activeCount();
        Set<String> activeToggles = XMediatorToggles.INSTANCE.getAll$com_weldedor_android_xmediator_core();
        List adapters = AdTypeConfigProvider.adapters;
        return new ErrorReport(sessionId, message, timestamp, path, errorType, threadCount, stacktrace, activeToggles, adapters, null, eventId);
    }
}
