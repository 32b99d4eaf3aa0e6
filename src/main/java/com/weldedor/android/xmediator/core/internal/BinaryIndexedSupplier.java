/*
 * Wraps one of two message builders on a banner viewability tracker as a no-argument Kotlin
 * function, so the text is built only when a logger invokes it; the id chosen at construction
 * decides which builder runs.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class BinaryIndexedSupplier implements Function0 {
    public final BannerViewabilityImpressionTracker source;
    public final int id;

    public BinaryIndexedSupplier(BannerViewabilityImpressionTracker bannerViewabilityImpressionTracker, int i) {
        this.id = i;
        this.source = bannerViewabilityImpressionTracker;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only id 0 selects obstructedByMessage; every other id, including negative values, falls
        // through to startTrackingMessage.
        switch (this.id) {
            case 0:
                return BannerViewabilityImpressionTracker.obstructedByMessage(this.source);
            default:
                return BannerViewabilityImpressionTracker.startTrackingMessage(this.source);
        }
    }
}
