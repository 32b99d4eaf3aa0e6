package com.braviria.internal;

import com.huawei.hmf.tasks.OnFailureListener;

public final class ResumeOnFailure implements OnFailureListener {
   public final uj.d_2 continuation;

   public ResumeOnFailure(uj.d_2 continuation) {
      this.continuation = continuation;
   }

   public final void onFailure(Exception exception) {
      ErrorReporter.CORE.error(exception, TaskFailureMessage.instance);
      uj.d_2 continuation = this.continuation;
      // The failure is logged and the continuation resumes with null, not an exception, so callers
      // must handle null.
      continuation.resumeWith((Object)null);
   }
}
