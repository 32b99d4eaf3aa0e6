package com.moloco.sdk.internal.error.crash.data.local;

import com.moloco.sdk.internal.error.crash.model.PendingReportRef;
import com.moloco.sdk.internal.error.crash.model.StoredCrashReport;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import uj.a_2;

/**
 * Offers the same operations as ReportDao, but reads return PendingReportRef and
 * StoredCrashReport.
 */
public interface CrashEventDao {
   /**
    * Unlike ReportDao.insertReport, this takes the columns one by one with no attempt count or
    * not-before value, and it may return null.
    */
   @Nullable
   Long insertEvent(@NotNull String eventId, @NotNull String reportJson, @NotNull String crashAppVersion, @NotNull String reportingUrl, long crashTimestampMs, long createdAtMs);

   @Nullable
   Object getEvents(@NotNull a_2<? super List<PendingReportRef>> continuation);

   int count();

   void deleteOldest(int count);

   @Nullable
   Object getEventById(long id, @NotNull a_2<? super StoredCrashReport> continuation);

   @Nullable
   Object incrementAttemptCount(long id, @NotNull a_2<? super Unit> continuation);

   @Nullable
   Object updateNotBefore(long id, long notBeforeMs, @NotNull a_2<? super Unit> continuation);

   @Nullable
   Object deleteEventById(long id, @NotNull a_2<? super Unit> continuation);

   @Nullable
   Object deleteExpired(long createdBeforeMs, int maxAttemptCount, @NotNull a_2<? super Integer> continuation);
}
