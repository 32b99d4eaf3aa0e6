/*
 * Coroutine exception handler that logs any uncaught exception at WARN through the native
 * autorefresh controller's logger, without rethrowing.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Level;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

public final class ExceptionLoggingHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    @NotNull
    public final NativeAutorefreshController controller;

    public ExceptionLoggingHandler(@NotNull CoroutineExceptionHandler.Key key, @NotNull NativeAutorefreshController nativeAutorefreshController) {
        // Coroutine contexts find this handler by the key given here, so callers pass
        // CoroutineExceptionHandler's key.
        super(key);
        this.controller = nativeAutorefreshController;
    }

    @Override
    public final void handleException(@NotNull CoroutineContext coroutineContext, @NotNull Throwable exception) {
        this.controller.logger.log(Level.WARN, new ErrorMessageSupplier(exception));
    }
}
