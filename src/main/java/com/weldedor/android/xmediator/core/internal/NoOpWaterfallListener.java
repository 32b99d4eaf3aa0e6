/*
 * Implements AdDataSource without doing any work. fetchFirst, fetchSecond and fetchFifth return
 * 0.0, fetchThird returns 0L and fetchFourth returns 0. Each fetch returns at once without reading
 * its set or using its continuation. The two insert methods and loadSettings return Unit without
 * storing anything.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.util.Set;

import kotlin.Unit;

public final class NoOpWaterfallListener implements AdDataSource {
    @Override
    public Object fetchFirst(Set set, uj.a_2 continuation) {
        return Double.valueOf(0.0);
    }

    @Override
    public Object fetchSecond(Set set, uj.a_2 continuation) {
        return Double.valueOf(0.0);
    }

    @Override
    public Object fetchThird(Set set, uj.a_2 continuation) {
        // The boxed type differs per method: Long here, Integer in fetchFourth and Double
        // elsewhere. Callers that cast the result depend on these types.
        return Long.valueOf(0L);
    }

    @Override
    public Object fetchFourth(Set set, uj.a_2 continuation) {
        return Integer.valueOf(0);
    }

    @Override
    public Object fetchFifth(Set set, uj.a_2 continuation) {
        return Double.valueOf(0.0);
    }

    @Override
    public Object insertImpression(String id, long value, ScheduledTaskRunner scheduledTaskRunner) {
        return Unit.INSTANCE;
    }

    @Override
    public Object insertSessionImpression(String id, String name, AdType adType, float value, String extra, LoadAdSuspendLambda loadAdSuspendLambda) {
        return Unit.INSTANCE;
    }

    @Override
    public Object loadSettings(BanConfig banConfig, uj.a_2 continuation) {
        return Unit.INSTANCE;
    }
}
