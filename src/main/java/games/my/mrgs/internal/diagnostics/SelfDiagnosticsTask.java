/*
 * Reports one self-diagnostic failure when run, picking the test and message from the task id
 * given at construction. Each case reads the reporter's current diagnostics map and passes it,
 * with the test and a fixed message, to the reporter's failure listener.
 */
package games.my.mrgs.internal.diagnostics;

import java.util.LinkedHashMap;

import app.diagnostics.DiagnosticsReporter;

public final class SelfDiagnosticsTask implements Runnable {
    public final int taskId;
    public final DiagnosticsReporter reporter;

    public SelfDiagnosticsTask(DiagnosticsReporter reporter, int id) {
        super();
        this.taskId = id;
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        int id = taskId;
        SelfDiagnostics.Tests test;
        DiagnosticsReporter reporter;
        String message;
        selftest.OnTestFailedListener onTestFailed;
        LinkedHashMap diagnosticsReport;
        // Only ids 0 and 1 have their own case; any other id, such as 2 or -1, reports
        // APPLICATION_RUN.
        switch (id) {
            case 0:
                test = SelfDiagnostics.Tests.CORE_INITIALIZATION;
                reporter = this.reporter;
                message = "core initialization was not finished";
                // The diagnostics are read when run() executes, not when the task was created, so
                // the report shows the state at run time.
                diagnosticsReport = reporter.getDiagnostics();
                onTestFailed = reporter.getOnTestFailedListener();
                onTestFailed.onTestFailed(test, message, diagnosticsReport);
                break;
            case 1:
                test = SelfDiagnostics.Tests.TRACKING_SESSIONS;
                reporter = this.reporter;
                message = "tracking session is broken";
                diagnosticsReport = reporter.getDiagnostics();
                onTestFailed = reporter.getOnTestFailedListener();
                onTestFailed.onTestFailed(test, message, diagnosticsReport);
                break;
            default:
                test = SelfDiagnostics.Tests.APPLICATION_RUN;
                reporter = this.reporter;
                message = "applicationRun was not sent";
                diagnosticsReport = reporter.getDiagnostics();
                onTestFailed = reporter.getOnTestFailedListener();
                onTestFailed.onTestFailed(test, message, diagnosticsReport);
                break;
        }
    }
}
