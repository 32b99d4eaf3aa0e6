/*
 * Coroutine exception handler that logs each exception passed to it as an error under the
 * HostSwitchTag category, with the message built by CoroutineErrorLog. It does not rethrow, so
 * handling ends with the log entry.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineExceptionLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public CoroutineExceptionLogger(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        XMediatorLogger.INSTANCE.error_brL6HTI(HostSwitchTag.CATEGORY, new CoroutineErrorLog(th));
    }
}
