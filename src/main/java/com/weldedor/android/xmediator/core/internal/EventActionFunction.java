/*
 * Deferred log message for an AdRepoMetricsLogLine: selector 0 yields StateLogger.getName, and
 * every other value yields StateLogger.getTag.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class EventActionFunction implements Function0 {
   public final AdRepoMetricsLogLine source;
   public final int you;

   public EventActionFunction(AdRepoMetricsLogLine source, int you) {
      this.you = you;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      Object message;
      // Any non-zero selector, including a negative one, takes the default branch.
      switch (this.you) {
         case 0:
            message = StateLogger.getName(this.source);
            return message;
         default:
            message = StateLogger.getTag(this.source);
            return message;
      }
   }
}
