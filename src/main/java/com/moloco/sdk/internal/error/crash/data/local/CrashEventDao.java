/*
 * Declares storage operations for crash events: a synchronous insert that returns a row id which
 * may be null, a synchronous count and deleteOldest, and suspend calls for listing, lookup, per-id
 * updates and deletes.
 */
package com.moloco.sdk.internal.error.crash.data.local;

import com.moloco.sdk.internal.error.crash.model.PendingReportRef;
import com.moloco.sdk.internal.error.crash.model.CrashReport2;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface CrashEventDao {
   /**
    * The crash time and the creation time are separate arguments. The return type is a nullable
    * Long, so callers must handle the case where no id comes back.
    */
   @Nullable
   Long insertEvent(@NotNull String eventId, @NotNull String reportJson, @NotNull String crashAppVersion, @NotNull String reportingUrl, long crashTimestampMs, long createdAtMs);

   @NotNull
   Object getEvents(@NotNull Continuation<? super List<PendingReportRef>> continuation);

   int count();

   void deleteOldest(int count);

   @Nullable
   Object getEventById(long id, @NotNull Continuation<? super CrashReport2> continuation);

   @Nullable
   Object incrementAttemptCount(long id, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   Object updateNotBefore(long id, long notBeforeMs, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   Object deleteEventById(long id, @NotNull Continuation<? super Unit> continuation);

   /**
    * Takes a creation cutoff and an attempt limit and resumes with an Integer. ReportDao declares
    * the same signature.
    */
   @NotNull
   Object deleteExpired(long createdBeforeMs, int maxAttemptCount, @NotNull Continuation<? super Integer> continuation);
}
