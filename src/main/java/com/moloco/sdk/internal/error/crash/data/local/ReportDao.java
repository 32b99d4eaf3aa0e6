/*
 * Declares operations on the crash_reports table, implemented by ReportDaoImpl. insertReport,
 * count and deleteOldest run synchronously. Summaries, per-id updates, lookup and deletion are
 * suspend calls.
 */
package com.moloco.sdk.internal.error.crash.data.local;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface ReportDao {
   long insertReport(@NotNull CrashReportEntity report);

   @NotNull
   Object getSummaries(@NotNull Continuation<? super List<PendingEventRow>> continuation);

   int count();

   void deleteOldest(int count);

   @Nullable
   Object updateNotBefore(long id, long notBeforeMs, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   Object incrementAttemptCount(long id, @NotNull Continuation<? super Unit> continuation);

   /**
    * In ReportDaoImpl this resumes with null when no row has the given id.
    */
   @Nullable
   Object getById(long id, @NotNull Continuation<? super CrashReportEntity> continuation);

   @Nullable
   Object deleteById(long id, @NotNull Continuation<? super Unit> continuation);

   @NotNull
   Object deleteExpired(long createdBeforeMs, int maxAttemptCount, @NotNull Continuation<? super Integer> continuation);
}
