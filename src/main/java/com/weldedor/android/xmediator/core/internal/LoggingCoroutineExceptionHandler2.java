/*
 * Handles uncaught coroutine exceptions by logging a warning under CoroutineLogs.TAG, built from a
 * CoroutineExceptionMessage of the exception. The exception is not rethrown. The element is
 * registered under whatever key the caller passes in.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class LoggingCoroutineExceptionHandler2 extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public LoggingCoroutineExceptionHandler2(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        XMediatorLogger.INSTANCE.warning_brL6HTI(CoroutineLogs.TAG, new CoroutineExceptionMessage(exception));
    }
}
