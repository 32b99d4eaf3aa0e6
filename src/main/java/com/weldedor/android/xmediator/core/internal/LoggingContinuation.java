package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

/**
 * Wraps a continuation so that resuming never throws to the caller.
 */
public final class LoggingContinuation implements SafeContinuation {

    public final kotlinx.coroutines.j_2 continuation;

    public LoggingContinuation(kotlinx.coroutines.j_2 continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public final void resume(Object value) {
        // Resumes only while the continuation is active; otherwise the value is dropped without
        // logging.
        if (this.continuation.isActive()) {
            uj.a_2 target = this.continuation;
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
            uj.a_2 target = this.continuation;
            String category = Category.Companion.getDefault_07kVy60();

            try {
                // The exception is wrapped before resumeWith, with the same active check and
                // logging as resume.
                target.resumeWith(kotlin.b_2.a(exception));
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
