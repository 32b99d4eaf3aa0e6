/*
 * Defers building a log message from up to three captured objects until invoke runs, with variant
 * choosing which of nine builders receives them. Each case casts first, second and third to the
 * types its builder takes. A value stored in the wrong slot, or paired with the wrong variant,
 * therefore fails with ClassCastException only when invoke is called. Most cases hand the values
 * on to a static message method on another class; one formats the text itself.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.InstanceError;
import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.domain.core.Duration;
import com.drabenex.xmediator.core.domain.initialization.entities.Partner;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader;
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidBidder;
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.ServerBidParamsFetcher;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall;
import com.unity3d.ads.UnityAds;
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier;
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class EventInvoker implements Function0 {
    /**
     * Picks the case in invoke; 8 and every other value not listed, negatives included, reach the
     * default case.
     */
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;

    public EventInvoker(Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                return ObservableAdCache.listenerMessage((AdCollection.AdCollectionListener) first, (Boolean) second, (ObservableAdCache) third);
            case 1:
                return WaterfallLoader.waterfallMessage((WaterfallLoader) first, (Waterfall) second, (List) third);
            case 2:
                return PrebidBidder.instanceErrorMessage((PrebidBidder) first, (Partner) second, (InstanceError) third);
            case 3:
                return ServerBidParamsFetcher.fetchErrorMessage((ServerBidParamsFetcher) first, (Partner) second, (InstanceError) third);
            case 4:
                return ServerBidParamsFetcher.fetchDurationMessage((ServerBidParamsFetcher) first, (Partner) second, (Duration) third);
            case 5:
                // The third slot must hold a Float; an Integer or Double there fails the cast.
                return LoadOutcome.WaterfallSuccess.adjustedBidMessage((LoadOutcome.WaterfallSuccess) first, (AdInstanceRequest) second, (Float) third);
            case 6:
                {
                    String placementId = (String) first;
                    UnityAds.UnityAdsShowError error = (UnityAds.UnityAdsShowError) second;
                    String message = (String) third;
                    // Joins placement id, the error constant's name and the message with " - "
                    // after a fixed prefix; id p1, an error named E and message m give
                    // "onUnityAdsShowFailure: p1 - E - m", and a null message appears as the text
                    // null.
                    return "onUnityAdsShowFailure: " + placementId + " - " + error.name() + " - " + message;
                }
            case 7:
                return BannerEventNotifier.notifyImpressionMessage((BannerEventNotifier) first, (String) second, (ImpressionData) third);
            // Also catches any variant above 8, so an unexpected number still yields the
            // fullscreen failure message.
            default:
                return FullscreenEventNotifier.failToShowMessage((FullscreenEventNotifier) first, (String) second, (ShowError) third);
        }
    }
}
