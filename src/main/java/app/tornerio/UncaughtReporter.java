/*
 * Uncaught-exception handler that passes each crash on to the handler it replaced. It logs the
 * exception and snapshots every live thread's name, priority, state and stack. When crash
 * reporting is enabled, it first submits a HandleException request holding the backtrace and that
 * snapshot, then passes the exception on.
 */
package app.tornerio;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.TransferManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class UncaughtReporter implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public UncaughtReporter(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        MRGSLog.error("[UncaughtException] " + ex.getLocalizedMessage(), ex);
        MRGSMap otherThreads = new MRGSMap();
        // The snapshot is taken and logged even when crash reporting is off. Entries are keyed by
        // thread name.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String stackTrace = "";
            for (StackTraceElement element : t.getStackTrace()) {
                // Each frame ends with a newline, so a thread with no frames gets an empty string.
                stackTrace += element + "\n";
            }
            MRGSMap threadInfo = new MRGSMap();
            threadInfo.addObject("name", t.getName());
            threadInfo.addObject("priority", t.getPriority());
            threadInfo.addObject("state", t.getState().toString());
            threadInfo.addObject("stackTrace", stackTrace);
            otherThreads.addObject(t.getName(), threadInfo);
        }
        MRGSLog.d(otherThreads.toString());
        MRGService mrgs = MRGService.getInstance();

        if (mrgs.isCrashReportEnabled()) {
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            // Printing into a StringWriter captures the full trace as text for the request body.
            ex.printStackTrace(printWriter);

            MRGSMap post = new MRGSMap();

            post.addObject("ExceptionReason", ex.getMessage());
            post.addObject("ExceptionBacktrace", result.toString());

            post.addObject("threadName", thread.getName());
            post.addObject("threadPriority", thread.getPriority());
            post.addObject("threadState", thread.getState().toString());
            post.addObject("otherThreads", otherThreads);

            post.addObject("Reason", "UncaughtException");

            // The request map carries the action under GET, the crash body under POST, and
            // SENDING_PARAMS with SEND_NOW set to false.
            MRGSMap data = new MRGSMap();
            data.put("GET", new MRGSMap("action", "HandleException"));
            data.put("POST", post);
            data.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", Boolean.FALSE));

            TransferManager.submitRequest(data);
        }

        // Delegating last lets the earlier handler still run after the report is submitted. A null
        // previous handler ends the chain here.
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(thread, ex);
        }
    }
}
