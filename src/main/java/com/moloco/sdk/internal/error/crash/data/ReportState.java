/*
 * Models the three states of a report flow. Completed and Idle are single shared instances, so
 * they can be compared by identity. Waiting is created per use and carries a delay in
 * milliseconds.
 */
package com.moloco.sdk.internal.error.crash.data;

import org.jetbrains.annotations.NotNull;

public sealed interface ReportState {
   final class Completed implements ReportState {
      public static final int $stable = 0;
      @NotNull
      public static final Completed INSTANCE = new Completed();
   }

   final class Waiting implements ReportState {
      public static final int $stable = 0;
      public final long delayMs;
      public Waiting(long delayMs) { this.delayMs = delayMs; }
      /**
       * Returns delayMs, which lets Kotlin destructuring declarations read it.
       */
      public final long component1() { return delayMs; }
   }

   final class Idle implements ReportState {
      public static final int $stable = 0;
      @NotNull
      public static final Idle INSTANCE = new Idle();
   }
}
