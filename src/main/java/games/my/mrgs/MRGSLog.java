/*
 * A static front for SDK logging in which each method writes to logcat under LOG_TAG at its own
 * level and passes the text to MRGSLogger's logSink when one is set. Verbose output from log and
 * vp reaches logcat only when the service is debuggable or verbose logging is enabled, but the
 * sink receives those messages either way. Errors and warnings always go to logcat. d, function
 * and printStackTrace delegate to MRGSLogger methods.
 */
package games.my.mrgs;

import android.util.Log;

import games.my.mrgs.internal.MRGSLogger;

import util.StringUtils;

/**
 * This class represents SDK logging system.
 */
public final class MRGSLog {

    static public final String LOG_TAG = "MRGService";

    public static void log(String message) {

        final MRGSLogger logger = MRGSLogger.getInstance();

        // The verbose check asks for the MRGService instance on every call.
        if (MRGService.getInstance().isDebuggable() || logger.verboseEnabled) {
            Log.v(MRGSLog.LOG_TAG, message);
        }

        if (logger.logSink != null) {
            logger.logSink.log(message);
        }
    }


    public static void d(String message) {

        // Unlike log, this delegates entirely to MRGSLogger, so the debuggable check and sink
        // handling above do not apply here.
        MRGSLogger.getInstance().log(message);
    }

    public static void error(String message) {

        MRGSLogger logger = MRGSLogger.getInstance();

        Log.e(MRGSLog.LOG_TAG, message);

        if (logger.logSink != null) {
            logger.logSink.log(message);
        }
    }

    public static void function() {

        MRGSLogger.getInstance().logCaller(false);
    }

    public static void function(boolean deepLog) {

        MRGSLogger.getInstance().logCaller(deepLog);
    }


    public static void error(Throwable exception) {

        MRGSLogger logger = MRGSLogger.getInstance();

        // Logcat gets the stack trace, while the sink gets only toString(), which is the class
        // name plus the message.
        Log.e(MRGSLog.LOG_TAG, exception.getMessage(), exception);

        if (logger.logSink != null) {
            logger.logSink.log(exception.toString());
        }
    }

    public static void error(String message, Throwable exception) {
        final MRGSLogger logger = MRGSLogger.getInstance();

        // Builds one text from the message and the exception message, so logcat and the sink show
        // the same line.
        final String text = StringUtils.withSeparator(message, " ").append(exception.getMessage()).toString();

        Log.e(MRGSLog.LOG_TAG, text, exception);

        if (logger.logSink != null) {
            logger.logSink.log(text);
        }
    }

    public static void warning(String message) {

        MRGSLogger logger = MRGSLogger.getInstance();

        Log.w(MRGSLog.LOG_TAG, message);

        if (logger.logSink != null) {
            logger.logSink.log(message);
        }
    }

    /**
     * Prints a verbose message if the SDK is debuggable or verbose logging is enabled,
     * and passes it to the log sink if one is set.
     *
     * @param message a message to print.
     */
    public static void vp(String message) {
        final MRGSLogger logger = MRGSLogger.getInstance();

        if (MRGService.getInstance().isDebuggable() || logger.verboseEnabled) {
            Log.v(MRGSLog.LOG_TAG, message);
        }

        if (logger.logSink != null) {

            logger.logSink.log(message);
        }
    }

    /**
     * Prints stack trace for specified function.
     *
     * @param message function name.
     */
    public static void printStackTrace(String message) {

        final MRGSLogger logger = MRGSLogger.getInstance();
        logger.log("printStackTrace for function call: " + message);

        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // Skips the first three frames, which are the stack query itself and this method, so
        // output starts at the caller; a shorter stack prints nothing after the header line.
        if (elements != null && elements.length > 3) {

            for (int i = 3; i < elements.length; i++) {
                logger.log(elements[i].toString());
            }
        }
    }

}
