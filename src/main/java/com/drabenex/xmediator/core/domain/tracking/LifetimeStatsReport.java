/*
 * Immutable report of two activity durations and a session count, compared, hashed and printed
 * field by field. In every method both durations go through kotlin.time.b helpers instead of being
 * used as raw longs.
 */
package com.drabenex.xmediator.core.domain.tracking;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LifetimeStatsReport {
   // Durations are stored in their packed long form.
   public final long timeSinceFirstActivity;
   public final long timeSinceLastActivity;
   public final int sessionCount;

   public LifetimeStatsReport(long timeSinceFirstActivity, long timeSinceLastActivity, int sessionCount) {
      this.timeSinceFirstActivity = timeSinceFirstActivity;
      this.timeSinceLastActivity = timeSinceLastActivity;
      this.sessionCount = sessionCount;
   }

   @Override
   @NotNull
   public final String toString() {
      // Each duration is formatted by b.o before it is appended, and the session count and closing
      // parenthesis go to ToStringHelper.finish.
      return ToStringHelper.finish((new StringBuilder("LifetimeStatsReport(timeSinceFirstActivity=")).append(kotlin.time.b.o(this.timeSinceFirstActivity)).append(", timeSinceLastActivity=").append(kotlin.time.b.o(this.timeSinceLastActivity)).append(", sessionCount="), this.sessionCount, ')');
   }

   @Override
   public final int hashCode() {
      // Combines the field hashes as (h1 * 31 + h2) * 31 + sessionCount; with h1 = 1, h2 = 2 and 3
      // sessions, that is (31 + 2) * 31 + 3 = 1026.
      return (kotlin.time.b.i(this.timeSinceFirstActivity) * 31 + kotlin.time.b.i(this.timeSinceLastActivity)) * 31 + this.sessionCount;
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LifetimeStatsReport)) {
         return false;
      } else {
         LifetimeStatsReport report = (LifetimeStatsReport)other;
         // Durations are matched with b.e rather than ==, and the first mismatch ends the
         // comparison before sessionCount is checked.
         if (!kotlin.time.b.e(this.timeSinceFirstActivity, report.timeSinceFirstActivity)) {
            return false;
         } else if (!kotlin.time.b.e(this.timeSinceLastActivity, report.timeSinceLastActivity)) {
            return false;
         } else {
            return this.sessionCount == report.sessionCount;
         }
      }
   }
}
