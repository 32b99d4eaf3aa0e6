/*
 * AdLoaderSource that does nothing: awaitNext returns Unit at once without suspending, so its
 * caller resumes immediately, and currentState reports null.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoOpAdSink implements AdLoaderSource {
    @Override // com.weldedor.android.xmediator.core.internal.AdLoaderSource
    public final Object awaitNext(Continuation continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.weldedor.android.xmediator.core.internal.AdLoaderSource
    public final BehavioralStatsTimeSeries currentState() {
        return null;
    }
}
