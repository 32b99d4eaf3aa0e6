/*
 * Listener contract for waterfall outcomes: listeners are added and removed by
 * AdapterFailureResult, and handleResult takes a WaterfallSuccess and completes through the
 * trailing continuation parameter.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultListener {
    void addListener(@NotNull LoadOutcome.AdapterFailureResult adapterFailureResult);

    @Nullable
    Object handleResult(@NotNull LoadOutcome.WaterfallSuccess waterfallSuccess, @NotNull z9.c<? super Unit> continuation);

    void removeListener(@NotNull LoadOutcome.AdapterFailureResult adapterFailureResult);
}
