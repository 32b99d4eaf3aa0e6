/*
 * Turns throwables into crash error reports and writes them to an error-report store.
 * reportException builds a report from the exception message and its stack frames with a "|"
 * separator. reportCrash asks the factory's formatter for a description, passing the limit 1000,
 * and a formatted stack trace; if either call throws, it uses the throwable's class name and an
 * empty trace instead. Both paths call createEvent with type "crash" and the crash type from the
 * crash info, then cast the sink to ErrorReportStore to write the report.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Result;

public final class CrashReporter {
    public final EventFactory eventBuilder;
    public final EventSinkBase eventSink;

    /**
     * The sink arrives as an ErrorReportStore but is stored as EventSinkBase; the casts in both
     * report methods depend on this constructor being the only way it is set.
     */
    public CrashReporter(EventFactory eventBuilder, ErrorReportStore eventSink) {
        eventBuilder.getClass();
        eventSink.getClass();
        this.eventBuilder = eventBuilder;
        this.eventSink = eventSink;
    }

    public final void reportException(Throwable exception, CrashInfo crashInfo) {
        crashInfo.getClass();
        EventSinkBase eventSink = this.eventSink;
        EventFactory eventFactory = this.eventBuilder;

        eventFactory.getClass();
        String message = exception.getMessage();

        StackTraceElement[] stackTrace = exception.getStackTrace();
        stackTrace.getClass();

        // The last argument is null for plain exceptions; of the two methods, only reportCrash
        // passes metadata.
        ErrorReport event = eventFactory.createEvent("crash", crashInfo.crashType, message, kotlin.collections.y_2.y(stackTrace, "|", null, 62), null);

        ((ErrorReportStore) eventSink).writeErrorReport(event);
    }

    public final void reportCrash(CrashContext crashContext) {
        EventSinkBase eventSink = this.eventSink;
        EventFactory eventFactory = this.eventBuilder;

        eventFactory.getClass();

        ReportFields copy;

        StackTraceFormatter eventWriter = eventFactory.eventSink;
        try {
            copy = new ReportFields(StackTraceFormatter.describeThrowable(crashContext.throwable, false, 1000), eventWriter.formatStackTrace(crashContext.throwable, crashContext.formatOptions));
        } catch (Throwable th) {
            // Fall back to the throwable's class name when it cannot be described
            Object className;
            // Even reading the class name is guarded; if it throws, the failure becomes a value
            // that the check below treats as a failed Result, so the message ends up null.
            try {
                className = crashContext.throwable.getClass().getName();
            } catch (Throwable th2) {
                className = kotlin.b_2.a(th2);
            }
            if (className instanceof Result.Failure) {
                className = null;
            }
            copy = new ReportFields((String) className, "");
        }

        ErrorReport event = eventFactory.createEvent("crash", crashContext.crashInfo.crashType, copy.message, copy.stackTrace, crashContext.metadata);

        ((ErrorReportStore) eventSink).writeErrorReport(event);
    }
}
