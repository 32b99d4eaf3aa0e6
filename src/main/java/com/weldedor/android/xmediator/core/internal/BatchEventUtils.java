/*
 * Formatting helpers for batched events under the BATCH-EVENTS log tag: one renders a single entry
 * as "id: event", the other joins a list of entries into one string.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.IndexedTransform;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class BatchEventUtils {
   public static final String TAG = Category.constructor_impl("BATCH-EVENTS");

   public static final CharSequence formatEntry(BatchEvent entry) {
      CharSequence formatted;
      // For example, an entry with id 7 and event "load" renders as "7: load".
      formatted = entry.id + ": " + entry.event;

      return formatted;
   }

   public static final String joinEvents(List entries) {
      String joinEvents = CollectionsKt.Q(entries, null, null, null, new IndexedTransform(3), 31);

      return joinEvents;
   }

}
