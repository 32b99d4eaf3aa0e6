/*
 * Session start listener that, on onStart, launches a coroutine that creates a session in the
 * segmentation service's scope, using its default dispatcher context.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.CoroutineContext;

public final class StartCallback implements SessionStartListener {
    public final SegmentationService segmentationService;

    public StartCallback(SegmentationService segmentationService) {
        this.segmentationService = segmentationService;
    }

    @Override
    public void onStart() {
        SegmentationService segmentationService = this.segmentationService;
        // onStart returns once the coroutine is launched, and session creation runs
        // asynchronously.
        kotlinx.coroutines.c0_2.D(segmentationService.scope, (CoroutineContext)segmentationService.dispatchers.defaultContext.getValue(), null, new CreateSessionLambda(segmentationService, null), 2);
    }
}
