/*
 * Produces one of many fixed log messages on demand, chosen by the index given at construction.
 * Invoking it calls the matching static message method and returns the result, so the text is
 * built only when invoke runs.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class StaticFactoryDispatcher implements Function0 {
    /**
     * Values 0 to 28 select specific messages. The index is the only state, so renumbering a case
     * changes the message for every creator that passes that index.
     */
    public final int index;

    public StaticFactoryDispatcher(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            // Cases 0 to 6 cover billing responses, metrics, ad expiration and clocks.
            case 0:
                return BillingResponseParser.invalidResponseMessage();
            case 1:
                return BillingResponseParser.responseOkMessage();
            case 2:
                return MetricBuilder.noAdTypeMessage();
            case 3:
                return AdExpirationObserver.noActiveObservationMessage();
            case 4:
                return AdExpirationObserver.noAdLoadedMessage();
            case 5:
                return ForegroundClock.enabledMessage();
            case 6:
                return ElapsedRealtimeClock.describe();
            // Cases 7 to 21 all come from IafFullscreenLoadable and cover its loading, show,
            // reward, dismiss and background events.
            case 7:
                return IafFullscreenLoadable.destroyingMessage();
            case 8:
                return IafFullscreenLoadable.loadedSequenceFinishedMessage();
            case 9:
                return IafFullscreenLoadable.backgroundCallCompletedMessage();
            case 10:
                return IafFullscreenLoadable.backgroundCallInForegroundMessage();
            case 11:
                return IafFullscreenLoadable.loadingNextAdMessage();
            case 12:
                return IafFullscreenLoadable.subAdapterClickedMessage();
            case 13:
                return IafFullscreenLoadable.loadingMessage();
            case 14:
                return IafFullscreenLoadable.subAdapterRewardMessage();
            case 15:
                return IafFullscreenLoadable.realRewardMessage();
            case 16:
                return IafFullscreenLoadable.subAdapterShowCalledMessage();
            case 17:
                return IafFullscreenLoadable.subAdapterDismissedMessage();
            case 18:
                return IafFullscreenLoadable.reportingImpressionMessage();
            case 19:
                return IafFullscreenLoadable.subAdapterShowedMessage();
            case 20:
                return IafFullscreenLoadable.firstInterstitialLoadedMessage();
            case 21:
                return IafFullscreenLoadable.simulatedRewardMessage();
            // Cases 22 and 23 concern SKU validation and config reading.
            case 22:
                return SkuValidator.emptySkuMessage();
            case 23:
                return JsonConfigReader.readingMessage();
            // Cases 24 to 26 are WaterfallCache2 serialization and cache messages; 27 and 28 come
            // from FullscreenAd2.
            case 24:
                return WaterfallCache2.deserializationFailedMessage();
            case 25:
                return WaterfallCache2.cacheRemovedMessage();
            case 26:
                return WaterfallCache2.serializationFailedMessage();
            case 27:
                return FullscreenAd2.notReadyMessage();
            case 28:
                return FullscreenAd2.expirationTimerMessage();
            // Any index outside 0 to 28, including negatives, falls back to the activity-collector
            // start message.
            default:
                return IafActivityCollector.startCollectMessage();
        }
    }
}
