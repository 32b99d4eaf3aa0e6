/*
 * Tracks impressions between start and stop, passing each result as an ImpressionStatus to the
 * listeners registered with addListener.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ImpressionTracker {

    void addListener(@NotNull Function1<? super ImpressionStatus, Unit> onImpressionResult);

    void start();

    void stop();

}
