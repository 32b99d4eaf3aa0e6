/*
 * Detects when this app's own process is flagged as not responding and sends one error event per
 * episode. start runs once, guarded by an atomic flag, logs and launches a check loop as a
 * coroutine in the tracker's own scope. checkForAnr does one check: it scans the ActivityManager
 * error states for this process's uid. If it finds the not-responding condition, it captures the
 * main thread's stack, matches it to a crash source and sends an "anr" event through the
 * reporter's factory and sink. lastStackTrace and reported carry state from one check to the next.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AnrTracker {
    public final CallerStackMatcher stackAnalyzer;
    public final EventReporter reporter;
    public final Context appContext;
    public final int uid;
    public final ScheduledExecutorService executor;
    public final ForegroundStateHolder reportBuilder;
    public final kotlinx.coroutines.b0_2 scope;
    /**
     * The first start call sets this to true, and any later call returns at once.
     */
    public final AtomicBoolean started;
    public final Runnable checkTask;
    /**
     * The main-thread stack from the last not-responding check; an identical stack on the next
     * check sends nothing.
     */
    public StackTraceElement[] lastStackTrace;
    /**
     * True once an event has been sent for the current not-responding state; it is cleared when a
     * check finds no such state, so a later episode can be reported again.
     */
    public boolean reported;
    public ScheduledFuture scheduledFuture;

    public AnrTracker(Application application, CallerStackMatcher stackAnalyzer, EventReporter reporter) {
        this.stackAnalyzer = stackAnalyzer;
        this.reporter = reporter;
        Context applicationContext = application.getApplicationContext();
        this.appContext = applicationContext;
        // This uid picks the app's own entry out of the process error-state list.
        this.uid = android.os.Process.myUid();
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.reportBuilder = new ForegroundStateHolder();
        pk.d_2 dispatcher = kotlinx.coroutines.l0_2.a;
        this.scope = kotlinx.coroutines.c0_2.c(nk.l_2.a);
        this.started = new AtomicBoolean(false);
        this.checkTask = new com.unity3d.services.core.properties.a_2(this, 3);
    }

    public static final String installedMessage() {
        return "Installed anr tracker";
    }

    public final void start() {
        if (this.started.getAndSet(true)) {
            return;
        }
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        logger.info_brL6HTI(AnrLogTags.category, new IndexedSupplier(17));
        kotlinx.coroutines.c0_2.D(this.scope, null, null, new AnrCheckLoop(this, null), 3);
    }

    public static final void checkForAnr(AnrTracker tracker) {
        // Any exception, including a failed cast of the system service, is swallowed and the check
        // simply ends.
        try {
            ActivityManager.ProcessErrorStateInfo errorInfo = null;
            Object systemService = tracker.appContext.getSystemService("activity");
            Iterable processesInErrorState = ((ActivityManager)systemService).getProcessesInErrorState();
            // getProcessesInErrorState returns null when no process is in an error state, hence
            // this check.
            if (processesInErrorState != null) {
                Iterator iterator = processesInErrorState.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.ProcessErrorStateInfo elem = (ActivityManager.ProcessErrorStateInfo) iterator.next();
                    // The first entry with a matching uid is used, and the rest are ignored.
                    if (elem.uid == tracker.uid) {
                        errorInfo = elem;
                        break;
                    }
                }
            }
            // 2 is ProcessErrorStateInfo.NOT_RESPONDING
            if (errorInfo == null || errorInfo.condition != 2) {
                // No entry, or any other condition, ends the episode.
                tracker.reported = false;
            } else {
                StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
                CrashInfo analyze = tracker.stackAnalyzer.findMatchingEntry(stackTrace);
                if (analyze == null) {
                    // When the stack matches no entry, the event uses CrashInfo.UNKNOWN's source.
                    analyze = CrashInfo.UNKNOWN;
                }
                // A changed stack updates lastStackTrace, but an event is sent only if none was
                // sent since the episode began; for example, stacks A, A, B in one episode send a
                // single event, on the first A.
                if (!Arrays.equals(stackTrace, tracker.lastStackTrace)) {
                    tracker.lastStackTrace = stackTrace;
                    if (!tracker.reported) {
                        tracker.reported = true;
                        EventReporter reporter = tracker.reporter;
                        String message = errorInfo.shortMsg;
                        ErrorEventSink eventSink = reporter.eventSink;
                        ErrorEventFactory eventFactory = reporter.eventFactory;
                        // The stack frames are joined with "|" into one string, and the message is
                        // the system's short error message.
                        ErrorEvent event = eventFactory.create("anr", analyze.source, message, kotlin.collections.y_2.y(stackTrace, "|", null, 62), null);
                        ((ErrorEventSender) eventSink).send(event);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
