/*
 * Static logging front end that switches between two dispatchers: setDebugEnabled picks the
 * verbose or quiet one, and each log method reads the current dispatcher once, writing only when
 * it is the verbose kind. A message can be fixed text, a throwable or a MessageSupplier, with an
 * optional object passed alongside.
 */
package network.http;

import logging.LogDispatcher;

import messages.MessageSupplier;

public abstract class Log2 {
    public static volatile LogDispatcher verboseLogger;
    public static volatile LogDispatcher quietLogger;

    public static volatile LogDispatcher logger;
    public static boolean enabled;

    static {
        verboseLogger = new LogDispatcher(25);
        quietLogger = new LogDispatcher(26);
        logger = quietLogger;
    }

    // Only a dispatcher of kind 25 (the verbose one) writes anything.
    public static void logDebugWith(Object o, MessageSupplier messageSupplier) {
        // Copying the volatile field into a local means a concurrent setDebugEnabled cannot swap
        // the dispatcher between the check and the log call.
        LogDispatcher current = logger;
        if (current.kind == 25) {
            // The supplier is handed on rather than invoked here, and while quiet nothing reaches
            // any dispatcher.
            current.log(3, o, null, messageSupplier, null);
        }
    }

    public static void logErrorWith(Object o, MessageSupplier messageSupplier) {
        LogDispatcher current = logger;
        if (current.kind == 25) {
            current.log(6, o, null, messageSupplier, null);
        }
    }

    public static void logErrorLazy(MessageSupplier messageSupplier) {
        LogDispatcher current = logger;
        if (current.kind == 25) {
            current.log(6, null, null, messageSupplier, null);
        }
    }

    public static void setDebugEnabled(boolean enabledValue) {
        enabled = enabledValue;
        // Both dispatchers are created once at class load; this only swaps which one the log
        // methods see.
        logger = enabledValue ? verboseLogger : quietLogger;
        io.bidmachine.util.log.c_2.a.b = enabledValue;
    }

    public static void logWarning(String text) {
        LogDispatcher current = logger;
        if (current.kind == 25) {
            current.log(5, null, text, null, null);
        }
    }

    public static void logWarningThrowable(Throwable t) {
        LogDispatcher current = logger;
        if (current.kind == 25) {
            current.log(5, null, null, null, t);
        }
    }

    public static void logDebugLazy(MessageSupplier messageSupplier) {
        LogDispatcher current = logger;
        if (current.kind == 25) {
            current.log(3, null, null, messageSupplier, null);
        }
    }

    public static void logDebugText(String text) {
        LogDispatcher current = logger;
        if (current.kind == 25) {
            current.log(3, null, text, null, null);
        }
    }

    public static void logDebug(Object o, String text) {
        LogDispatcher current = logger;
        if (current.kind == 25) {
            current.log(3, o, text, null, null);
        }
    }
}
