/*
 * Contract for an ad loader that loads through a continuation and exposes behavioral stats.
 */
package com.weldedor.android.xmediator.core.internal;

import coroutines.Continuation2;

public interface AdLoaderSource {

    Object load(Continuation2 continuation);

    BehavioralStatsTimeSeries getTimeSeries();

}
