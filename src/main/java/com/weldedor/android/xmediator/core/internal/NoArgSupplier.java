/*
 * No-argument function whose result is picked by $r8$classId. Ids 0 to 28 each call one static
 * supply, supplySecond or supplyThird method on a given class, such as ImpressionTracker,
 * WaterfallCircuitBreaker or DefaultsProvider. Any other id falls through to
 * TimestampCache.supply. The id is the only state, so it alone decides which value comes back.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final /* synthetic */ class NoArgSupplier implements Function0 {
    public final /* synthetic */ int $r8$classId;

    public NoArgSupplier(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final Object invoke() {
        // An id that does not match what its creator expects does not fail; it quietly returns
        // another class's value, e.g. new NoArgSupplier(10) returns
        // WaterfallCircuitBreaker.supply() and 11 returns WaterfallCircuitBreaker.supplySecond().
        switch (this.$r8$classId) {
            case 0:
                return IafActivityCollectLambda.supply();
            case 1:
                return ImpressionTracker.supplySecond();
            case 2:
                return ImpressionTracker.supplyThird();
            case 3:
                return ImpressionTracker.supply();
            case 4:
                return DiscardedInstanceRepository.supply();
            case 5:
                return DiscardedInstanceRepository.supplySecond();
            case 6:
                return BannerImpressionTracker.supplySecond();
            case 7:
                return BannerImpressionTracker.supplyThird();
            case 8:
                return BannerImpressionTracker.supply();
            case 9:
                return GlobalCircuitBreaker2.supply();
            case 10:
                return WaterfallCircuitBreaker.supply();
            case 11:
                return WaterfallCircuitBreaker.supplySecond();
            case 12:
                return BetterAdObserver2.supplySecond();
            case 13:
                return BetterAdObserver2.supply();
            case 14:
                return AdProviderStarter.supply();
            case 15:
                return RequestLayoutView.supply();
            case 16:
                return DefaultsProvider.supplyThird();
            case 17:
                return DefaultsProvider.supply();
            case 18:
                return DefaultsProvider.supplySecond();
            case 19:
                return SegmentationService.supplyThird();
            case 20:
                return SegmentationService.supply();
            case 21:
                return SegmentationService.supplySecond();
            case 22:
                return FullscreenDetectorFactory.supply();
            case 23:
                return MediationInitializer.supply();
            case 24:
                return AdMobClassFilter.supply();
            case 25:
                return BannerShowListener.supplySecond();
            case 26:
                return BannerShowListener.supply();
            case 27:
                return InstanceFactory.supply();
            case 28:
                return InstanceFactory.supplySecond();
            // Reached by 29 and by any other unlisted value, including negative ones.
            default:
                return TimestampCache.supply();
        }
    }
}
