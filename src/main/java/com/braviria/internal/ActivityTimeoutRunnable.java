/*
 * Reports a template timeout and finishes the owning fragment with that error, unless the fragment
 * is paused or its activity is already finishing.
 */
package com.braviria.internal;

import android.app.Activity;

public final class ActivityTimeoutRunnable implements Runnable {
   public final AdsFragment owner;
   public final long timeoutMillis;

   public ActivityTimeoutRunnable(AdsFragment owner, long timeoutMillis) {
      this.owner = owner;
      this.timeoutMillis = timeoutMillis;
   }

   @Override
   public final void run() {
      if (!this.owner.isPaused.get()) {
         Activity activity = this.owner.getActivity();
         // A detached fragment with no activity still gets the timeout error.
         if (activity == null || !activity.isFinishing()) {
            TemplateTimeoutException exception = new TemplateTimeoutException(this.timeoutMillis);
            ErrorReporter.ADS.error(exception, new TimeoutValueGetter(exception));
            AdsFragment.finishWithError(this.owner, exception);
         }
      }

   }
}
