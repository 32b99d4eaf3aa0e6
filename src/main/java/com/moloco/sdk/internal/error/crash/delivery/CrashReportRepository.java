/*
 * Declares how saved crash reports are sent: one by its long id, or all pending at once. Each is a
 * suspending call that resumes with a DeliveryOutcome or a list of them, and both take a source
 * tag.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract used by the crash-delivery path for looking up persisted reports.
 */
public interface CrashReportRepository {

    /**
     * These are the source tags for the calls below. The Companion repeats the same two strings,
     * so either reference yields the same value.
     */
    @NotNull
    public static final String WORK_MANAGER_SOURCE = "workmanager";

    @NotNull
    public static final String APP_START_SCAN_SOURCE = "app_start_scan";

    @NotNull
    public static final Companion INSTANCE = Companion.INSTANCE;

    public static final class Companion {

        @NotNull
        public static final String WORK_MANAGER_SOURCE = "workmanager";

        @NotNull
        public static final String APP_START_SCAN_SOURCE = "app_start_scan";

        public static final Companion INSTANCE = new Companion();
    }

    @Nullable
    Object sendReport(long reportId, @NotNull String source, @NotNull Continuation<? super DeliveryOutcome> continuation);

    @Nullable
    Object sendAllPending(@NotNull String source, @NotNull Continuation<? super List<? extends DeliveryOutcome>> continuation);
}
