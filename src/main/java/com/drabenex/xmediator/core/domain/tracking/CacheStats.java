/*
 * Value holder for a single ad count, with equality, hashing and text form all derived from that
 * count.
 */
package com.drabenex.xmediator.core.domain.tracking;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheStats {
   public final int adCount;

   public CacheStats(int adCount) {
      this.adCount = adCount;
   }

   @Override
   @NotNull
   public final String toString() {
      // Starts the text with "CacheStats(adCount=" and leaves the count and the closing
      // parenthesis to BuilderFormatter.appendLastField.
      return BuilderFormatter.appendLastField(new StringBuilder("CacheStats(adCount="), this.adCount, ')');
   }

   @Override
   public final int hashCode() {
      // The hash is the count itself, so 7 gives 7, which agrees with equals.
      return this.adCount;
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CacheStats)) {
         return false;
      } else {
         CacheStats stats = (CacheStats)other;
         return this.adCount == stats.adCount;
      }
   }
}
