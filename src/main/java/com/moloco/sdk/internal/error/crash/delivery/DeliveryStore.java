/*
 * Declares storage for crash deliveries: saving a report id with its source tag, optionally with
 * an explicit timestamp, plus a suspending flush of pending entries.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract used by the crash-delivery path.
 */
public interface DeliveryStore {
    @Nullable
    Object flushPending(@NotNull Continuation<? super Unit> continuation);

    void saveReport(long id, @NotNull String source);

    void saveReportWithTimestamp(long id, @NotNull String source, long timestamp);
}
