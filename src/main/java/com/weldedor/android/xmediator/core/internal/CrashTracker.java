/*
 * Installs itself as the process-wide default uncaught exception handler and remembers the handler
 * it replaced. On a crash it reports through CrashReporter in one of two ways, chosen by the
 * detailed-report toggle. Afterwards it passes the crash to the remembered handler, if there is
 * one, even when reporting fails. If uncaughtException is reached without install having run,
 * previousHandler is null and no chaining happens.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InfrastructureSupplier;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class CrashTracker implements Thread.UncaughtExceptionHandler {
    /**
     * Set only by install. It is called after reporting, so the replaced handler's behaviour still
     * follows.
     */
    public Thread.UncaughtExceptionHandler previousHandler;
    public final CrashReporter crashReporter;
    public final CallerStackMatcher callerStackMatcher;
    public final ErrorClassifier errorClassifier;
    /**
     * Holds InfrastructureSupplier index 10 and is read again on every crash, so the toggle's
     * current value picks the report path.
     */
    public final Function0 detailedReportEnabled;
    public final AtomicBoolean installed = new AtomicBoolean(false);

    public CrashTracker(CrashReporter crashReporter, CallerStackMatcher callerStackMatcher, ErrorClassifier errorClassifier) {
        this.crashReporter = crashReporter;
        this.callerStackMatcher = callerStackMatcher;
        this.errorClassifier = errorClassifier;
        this.detailedReportEnabled = new InfrastructureSupplier(10);
    }

    public static final boolean isDetailedCrashReportEnabled() {
        return XMediatorToggles.INSTANCE.isDetailedCrashReportEnabled$com_weldedor_android_xmediator_core();
    }

    public static final String installedLogMessage() {
        return "Installed crash tracker";
    }

    public final void install() {
        // Capturing the old handler must come before setting this one; in the other order this
        // tracker would be stored as its own predecessor and uncaughtException would call itself.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String str = LogTags4.CRASH_TRACKER_TAG;
        companion.getClass();
        // The message goes in as a Function0 (index 9) that returns installedLogMessage's text.
        xMediatorLogger.info_brL6HTI(LogTags4.CRASH_TRACKER_TAG, new InfrastructureSupplier(9));
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        // These getClass() calls are null checks. A null thread or throwable throws before the
        // try, which skips both reporting and the previous handler.
        thread.getClass();
        th.getClass();
        try {
            if (!(Boolean) this.detailedReportEnabled.invoke()) {
                CallerStackMatcher callerStackMatcher = this.callerStackMatcher;
                callerStackMatcher.getClass();
                Throwable th2 = th;
                Throwable th3 = null;
                CrashInfo crashInfo;
                // Walk the cause chain until a stack trace matches a known caller
                while (true) {
                    // Also stops when a throwable equals the one just visited. For example, an
                    // exception whose getCause returns itself ends here instead of looping
                    // forever.
                    if (th2 == null || th2.equals(th3)) {
                        crashInfo = CrashInfo.NONE;
                        break;
                    }
                    StackTraceElement[] stackTrace = th2.getStackTrace();
                    stackTrace.getClass();
                    // The first match wins, so a match in an outer throwable takes precedence over
                    // its causes; with no match anywhere, CrashInfo.NONE is reported.
                    crashInfo = callerStackMatcher.findMatchingEntry(stackTrace);
                    if (crashInfo != null) {
                        break;
                    }
                    Throwable cause = th2.getCause();
                    th3 = th2;
                    th2 = cause;
                }
                // Reports the original top-level throwable, not the cause whose stack trace
                // matched.
                this.crashReporter.report(th, crashInfo);
            } else {
                // The detailed path skips the cause walk and classifies the throwable together
                // with the crashing thread's name.
                this.crashReporter.reportDetailed(this.errorClassifier.classify(th, thread.getName()));
            }
        } catch (Throwable ignored) {
            // A failure while reporting still hands the crash to the previous handler
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }
}
