/*
 * A process-wide logger, created lazily by getInstance, that writes debug lines to Logcat under
 * "MRGService" and passes every message to an optional FileLogger. The enabled levels are read
 * from Log.isLoggable only once, in the constructor. Changing the log properties later does not
 * affect an instance that already exists.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.MRGService;

import games.my.mrgs.internal.logger.FileLogger;

public final class MRGSLogger {
    public static MRGSLogger instance;
    /**
     * This sink is assigned from outside; while it is null, messages go only to Logcat.
     */
    public FileLogger logSink;
    public final boolean verboseEnabled;
    public final boolean debugEnabled;
    public final boolean functionTraceEnabled;

    /**
     * Each isLoggable probe is wrapped so a throwing call leaves that level off instead of failing
     * construction.
     */
    public MRGSLogger() {
        boolean verbose = false;
        try {
            verbose = Log.isLoggable("MRGService", Log.VERBOSE);
        } catch (Throwable th) {
        }
        this.verboseEnabled = verbose;
        boolean debug = false;
        try {
            debug = Log.isLoggable("MRGService", Log.DEBUG);
        } catch (Throwable th) {
        }
        this.debugEnabled = debug;
        boolean functionTrace = false;
        try {
            functionTrace = Log.isLoggable("MRGService.function", Log.VERBOSE);
        } catch (Throwable th) {
        }
        this.functionTraceEnabled = functionTrace;
    }

    public static MRGSLogger getInstance() {
        MRGSLogger logger = instance;
        // The instance is checked once without the lock and again inside it, so two threads
        // calling at the same time still share one instance.
        if (logger == null) {
            synchronized (MRGSLogger.class) {
                logger = instance;
                if (logger == null) {
                    logger = new MRGSLogger();
                    instance = logger;
                }
            }
        }
        return logger;
    }

    public final void log(String message) {
        // Logcat output needs a debuggable service or DEBUG enabled for the tag, but the file sink
        // gets every message either way.
        if (MRGService.getInstance().isDebuggable() || this.debugEnabled) {
            Log.d("MRGService", message);
        }
        FileLogger fileLogger = this.logSink;
        if (fileLogger != null) {
            fileLogger.log(message);
        }
    }

    public final void logCaller(boolean deepLog) {
        // deepLog lets a single call force tracing, even when the service is not debuggable and
        // function tracing is off.
        if (MRGService.getInstance().isDebuggable() || deepLog || this.functionTraceEnabled) {
            StackTraceElement[] stackTraceElementArr = new Throwable().fillInStackTrace().getStackTrace();
            // Element 0 is logCaller itself, so index 3 is the frame three calls above it, not its
            // direct caller.
            Log.d("MRGService.function", stackTraceElementArr[3].getClassName() + "." + stackTraceElementArr[3].getMethodName() + ":" + stackTraceElementArr[3].getLineNumber());
        }
    }
}
