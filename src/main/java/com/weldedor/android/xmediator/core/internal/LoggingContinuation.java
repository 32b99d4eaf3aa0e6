/*
 * Wraps a cancellable coroutine continuation so that an exception thrown while resuming it is
 * logged rather than propagated to the caller. Both resume paths first check that the continuation
 * is still active, then deliver either a value or a failure. On any Throwable they log a warning
 * and a debug entry under the default category. Resuming an inactive continuation does nothing at
 * all.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public final class LoggingContinuation<T> implements SafeContinuation<T> {

    public final kotlinx.coroutines.CancellableContinuation<T> continuation;

    public LoggingContinuation(kotlinx.coroutines.CancellableContinuation<T> continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public final void resume(T value) {
        // isActive turns false once the continuation completes or is cancelled, so late or
        // repeated resumes become silent no-ops.
        if (this.continuation.isActive()) {
            kotlin.coroutines.Continuation<T> target = this.continuation;
            String category = Category.Companion.getDefault_07kVy60();

            try {
                target.resumeWith(value);
            } catch (Throwable error) {
                XMediatorLogger logger = XMediatorLogger.INSTANCE;
                logger.warning_brL6HTI(
                        category,
                        new SafeCallErrorMessage(error)
                );
                logger.debug_brL6HTI(
                        category,
                        new SafeCallFailureMessage(error)
                );
            }

        }
    }

    @Override
    public final void resumeWithException(Throwable exception) {
        if (this.continuation.isActive()) {
            kotlin.coroutines.Continuation<T> target = this.continuation;
            String category = Category.Companion.getDefault_07kVy60();

            try {
                // The exception is wrapped as a failed Result, so the suspended caller sees it
                // rethrown at its resume point.
                target.resumeWith(kotlin.ResultKt.createFailure(exception));
            } catch (Throwable error) {
                XMediatorLogger logger = XMediatorLogger.INSTANCE;
                logger.warning_brL6HTI(
                        category,
                        new SafeCallErrorMessage(error)
                );
                logger.debug_brL6HTI(
                        category,
                        new SafeCallFailureMessage(error)
                );
            }

        }
    }
}
