/*
 * Failure listener for an HMF task that logs the exception to the CORE reporter and resumes the
 * waiting continuation with null rather than with a failure.
 */
package com.braviria.internal;

import com.huawei.hmf.tasks.OnFailureListener;

import kotlin.coroutines.Continuation;

public final class ResumeOnFailure implements OnFailureListener {
   public final Continuation continuation;

   public ResumeOnFailure(Continuation continuation) {
      this.continuation = continuation;
   }

   public final void onFailure(Exception exception) {
      ErrorReporter.CORE.error(exception, () -> "Couldn't get odid");
      this.continuation.resumeWith(null);
   }
}
