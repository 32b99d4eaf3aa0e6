/*
 * Uncaught-exception handler that logs the throwable and a stack snapshot of every live thread.
 * When crash reporting is enabled on the service, it also queues a "HandleException" request
 * holding the printed stack trace, the failing thread's name, priority and state, and that
 * snapshot. Last, it passes the exception to the handler it wraps.
 */
package app.analytics;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.TransferManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * May be null; when set, it gets the exception only after logging and any report submission
     * have finished.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler(Thread.UncaughtExceptionHandler handler)
    {
        defaultHandler = handler;
    }

    /**
     * Keys each entry by thread name; each value is a map of name, priority, state and the frames
     * joined one per line.
     */
    private MRGSMap obtainThreadsInfo()
    {
        MRGSMap threads = new MRGSMap();
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement frame : thread.getStackTrace())
            {
                sb.append(frame).append("\n");
            }

            MRGSMap thdMap = new MRGSMap();
            thdMap.addObject("name", thread.getName());
            thdMap.addObject("priority", thread.getPriority());
            thdMap.addObject("state", thread.getState().toString());
            thdMap.addObject("stackTrace", sb.toString());

            threads.addObject(thread.getName(), thdMap);
        }
        return threads;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        MRGSLog.error("[UncaughtException] " + throwable.getLocalizedMessage(), throwable);
        // The snapshot is taken before the enabled check because it is logged either way and
        // reused in the report.
        MRGSMap threads = obtainThreadsInfo();
        MRGSLog.d(threads.toString());

        if (MRGService.getInstance().isCrashReportEnabled())
        {
            // printStackTrace writes the full trace, including any causes, into the StringWriter,
            // and toString then yields it as text.
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            throwable.printStackTrace(printWriter);

            MRGSMap report = new MRGSMap();
            report.addObject("ExceptionReason", throwable.getMessage());
            report.addObject("ExceptionBacktrace", result.toString());
            report.addObject("threadName", thread.getName());
            report.addObject("threadPriority", thread.getPriority());
            report.addObject("threadState", thread.getState().toString());
            report.addObject("otherThreads", threads);
            report.addObject("Reason", "UncaughtException");

            // The request map splits its parts into query ("GET"), body ("POST") and
            // sending-option sections, with SEND_NOW passed as false.
            MRGSMap request = new MRGSMap();
            request.put("GET", new MRGSMap("action", "HandleException"));
            request.put("POST", report);
            request.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", Boolean.FALSE));
            TransferManager.submitRequest(request);
        }

        // Forwarding comes last, so the report has already been handed to TransferManager when the
        // wrapped handler runs.
        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

}
