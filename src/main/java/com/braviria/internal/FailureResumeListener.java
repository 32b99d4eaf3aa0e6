/*
 * Connects the failure callback of a Huawei HMF task to a suspended Kotlin coroutine.
 */
package com.braviria.internal;

import com.huawei.hmf.tasks.OnFailureListener;

import kotlin.Result;
import kotlin.coroutines.Continuation;

// Resumes the waiting coroutine with null when the task fails.
public final class FailureResumeListener implements OnFailureListener {
    public final Continuation continuation;

    public FailureResumeListener(z9.e continuation2) {
        this.continuation = continuation2;
    }

    /**
     * Logs the exception to the core reporter before resuming, so the failure is recorded even
     * though the waiting caller only receives null. Resuming the same continuation twice throws
     * IllegalStateException.
     */
    public final void onFailure(Exception exc) {
        ErrorReporter.CORE.log(exc, TaskFailureLogMessage.INSTANCE);
        Continuation continuation2 = this.continuation;
        Result.Companion companion = Result.Companion;
        continuation2.resumeWith(null);
    }
}
