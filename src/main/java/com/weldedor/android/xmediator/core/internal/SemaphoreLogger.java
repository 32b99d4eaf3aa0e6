/*
 * Sends debug and error log lines under a fixed SEMAPHORE category, with messages built lazily
 * from suppliers.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.jvm.functions.Function0;

public abstract class SemaphoreLogger {
    public static final String SEMAPHORE_TAG = Category.constructor_impl("SEMAPHORE");

    /**
     * The message supplier is wrapped rather than invoked here, so the text is only built if the
     * logger asks for it.
     */
    public static final void logDebug(String callerTag, Function0 message) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(SEMAPHORE_TAG, new LoggerDispatchFunction(callerTag, message, 9));
    }

    public static final void logError(String callerTag, Function0 message) {
        XMediatorLogger.INSTANCE.error_brL6HTI(SEMAPHORE_TAG, new LoggerDispatchFunction(callerTag, message, 10));
    }

    /**
     * An empty caller tag gives just the message; the tag "net" gives "net -> " followed by the
     * message.
     */
    public static final String buildPrefixedMessage(String callerTag, Function0 invoke) {
        StringBuilder sb = new StringBuilder();
        sb.append(callerTag.length() == 0 ? "" : callerTag.concat(" -> "));
        sb.append((String) invoke.invoke());
        return sb.toString();
    }

    /**
     * Builds the same shape as buildPrefixedMessage: an empty prefix gives just the supplied text,
     * and any other prefix is joined with " -> ".
     */
    public static final String buildLogMessage(String message, Function0 invoke) {
        StringBuilder sb = new StringBuilder();
        sb.append(message.length() == 0 ? "" : message.concat(" -> "));
        sb.append((String) invoke.invoke());
        return sb.toString();
    }
}
