/*
 * Declares storage for pending crash reports. createReport stores synchronously and returns a
 * ReportState. Listing, fetching by id, marking sent, and deleting one id or an id range are all
 * suspend calls that resume through the passed Continuation.
 */
package com.moloco.sdk.internal.error.crash.data;

import com.moloco.sdk.internal.error.crash.model.CrashReport;
import com.moloco.sdk.internal.error.crash.model.PendingReportRef;
import com.moloco.sdk.internal.error.crash.model.CrashReport2;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface CrashRepository {
   /**
    * These four limits appear twice, here and in Defaults, with equal values today. Changing one
    * copy without the other gives code that reads them through different paths different limits.
    */
   int maxBatchSize = 20;
   int maxRetries = 10;
   long maxAgeMs = 864000000L;
   int maxPayloadBytes = 524288;
   @NotNull
   Defaults defaults = Defaults.INSTANCE;

   /**
    * Both createReport and getReports take the current time as nowMs, so the caller chooses the
    * clock that is used.
    */
   @NotNull
   ReportState createReport(@NotNull CrashReport crashReport, @NotNull String crashAppVersion, @NotNull String reportingUrl, long nowMs);

   @NotNull
   Object getReports(long nowMs, @NotNull Continuation<? super List<PendingReportRef>> continuation);

   @Nullable
   Object getReport(long id, @NotNull Continuation<? super CrashReport2> continuation);

   @Nullable
   Object markSent(long id, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   Object deleteById(long id, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   Object deleteRange(long firstId, long lastId, @NotNull Continuation<? super Unit> continuation);

   final class Defaults {
      public static final int maxBatchSize = 20;
      public static final int maxRetries = 10;
      public static final long maxAgeMs = 864000000L;
      public static final int maxPayloadBytes = 524288;
      public static final Defaults INSTANCE = new Defaults();
   }
}
