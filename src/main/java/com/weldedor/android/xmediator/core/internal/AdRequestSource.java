/*
 * Adds to AdRequestProvider a start call and three request calls that each take a lambda and
 * return Object. One waits for a segmentation session result, one uses a float floor and one uses
 * a timeout.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public interface AdRequestSource extends AdRequestProvider {
    Object awaitResult(SegmentationSessionConfiguration segmentationSessionConfiguration, SessionResultLambda sessionResultLambda);

    Object requestWithFloat(AdType adType, float floor, FloorLoadLambda floorLoadLambda);

    Object requestWithTimeout(AdType adType, long timeout, AdTypeLoadLambda adTypeLoadLambda);

    void start();
}
