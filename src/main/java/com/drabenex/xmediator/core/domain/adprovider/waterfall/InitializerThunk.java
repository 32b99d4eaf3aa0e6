/*
 * Maps an integer kind to one of thirty argument-free message suppliers across the waterfall,
 * banner, fullscreen, consent, initialization, tracking and caching code, and calls it only when
 * invoke() runs. Kinds 1 through 28 each have their own case. Kind 0 falls through to
 * WaterfallInstanceState.noCurrentInstanceMessage after the switch. Every other value, negative or
 * above 28, lands on the default branch. The object holds nothing besides the kind, so instances
 * built with the same kind behave identically.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.domain.adrepository.AdPromiseEmbeddable;
import com.drabenex.xmediator.core.domain.adrepository.AdPromiseFullscreen;
import com.drabenex.xmediator.core.domain.adrepository.WaterfallAdLoader;
import com.drabenex.xmediator.core.domain.banner.BannerLoadListener;
import com.drabenex.xmediator.core.domain.banner.BannerShowListener;
import com.drabenex.xmediator.core.domain.banner.BannerView2;
import com.drabenex.xmediator.core.domain.banner.impressiontracking.BannerNetworkBasedImpressionTracker;
import com.drabenex.xmediator.core.domain.banner.impressiontracking.BannerViewabilityImpressionTracker;
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionTracker2;
import com.drabenex.xmediator.core.domain.cache.WaterfallInstanceCache;
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService;
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2;
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenScreenshotDetector;
import com.drabenex.xmediator.core.domain.fullscreen.ShowableAd;
import com.drabenex.xmediator.core.domain.initialization.Initializer;
import com.drabenex.xmediator.core.domain.initialization.InitializationRequestFactory;
import com.drabenex.xmediator.core.domain.tracking.batch.BatchNotifierServiceDefault;
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadAdAction;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallRunAction;
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.NeverConfigurationCacheService;

import kotlin.jvm.functions.Function0;

public final class InitializerThunk implements Function0 {
    // Selects which no-argument message supplier invoke() calls.
    public final int $kind;

    /**
     * Any int is accepted: out-of-range values are not rejected but routed to the default branch.
     * For example, kind 29 returns the result of NeverConfigurationCacheService.logMessage().
     */
    public InitializerThunk(int n) {
        this.$kind = n;
    }

    @Override
    public final Object invoke() {
        // Callers identify a message only by the constant they pass at construction. Renumbering
        // or reordering a case changes which message every existing caller gets.
        switch (this.$kind) {
            default: {
                return NeverConfigurationCacheService.logMessage();
            }
            // Kinds 28 and the default share NeverConfigurationCacheService but call different
            // suppliers, so 28 and an unknown kind give different messages.
            case 28: {
                return NeverConfigurationCacheService.addSkippedMessage();
            }
            case 27: {
                return LoadAdAction.loadedMessage();
            }
            case 26: {
                // Kinds 24 to 26 all go to WaterfallRunAction; 27 is the only LoadAdAction
                // supplier.
                return WaterfallRunAction.notifyingUnmatchedMessage();
            }
            case 25: {
                return WaterfallRunAction.notifyingMatchedMessage();
            }
            case 24: {
                return WaterfallRunAction.returningPreviousResultMessage();
            }
            case 23: {
                return BatchNotifierServiceDefault.idleFinishedMessage();
            }
            case 22: {
                return Initializer.logWarning();
            }
            case 21: {
                return InitializationRequestFactory.hasUspStringMessage();
            }
            case 20: {
                return ShowableAd.readyLabel();
            }
            case 19: {
                return FullscreenScreenshotDetector.unregisterLogMessage();
            }
            case 18: {
                return FullscreenAd2.RewardEarnListener.logEarnRewardReceived();
            }
            case 17: {
                return FullscreenAd2.logScreenshotDetectorEnabled();
            }
            // Kinds 15 and 16 select the two CMPProviderService suppliers, and 17 to 20 the
            // fullscreen ones.
            case 16: {
                return CMPProviderService.presentFormFailedMessage();
            }
            case 15: {
                return CMPProviderService.resetCalledMessage();
            }
            case 14: {
                return WaterfallInstanceCache.toggleOffMessage();
            }
            case 13: {
                return ImpressionTracker2.resumeMessage();
            }
            case 12: {
                return ImpressionTracker2.triggerCallbackMessage();
            }
            case 11: {
                return BannerViewabilityImpressionTracker.triggerMessage();
            }
            // Kinds 6 to 13 cover the banner listener, banner view and impression-tracking
            // suppliers.
            case 10: {
                return BannerNetworkBasedImpressionTracker.missingImpressionErrorMessage();
            }
            case 9: {
                return BannerView2.attachedMessage();
            }
            case 8: {
                return BannerView2.hierarchyListenerMessage();
            }
            case 7: {
                return BannerShowListener.showedMessage();
            }
            case 6: {
                return BannerLoadListener.autorefreshSucceededMessage();
            }
            case 5: {
                return AdPromiseFullscreen.getLogTag();
            }
            case 4: {
                return AdPromiseEmbeddable.loadLogMessage();
            }
            // Kinds 1 to 3 select the three WaterfallAdLoader postbid messages. Kind 0 is not
            // among them and goes to the WaterfallInstanceState call instead.
            case 3: {
                return WaterfallAdLoader.postbidNoFillNoLoadableMessage();
            }
            case 2: {
                return WaterfallAdLoader.postbidNoFillMessage();
            }
            case 1: {
                return WaterfallAdLoader.postbidFillNotifyingMatchedMessage();
            }
            // Case 0 has no body and falls out of the switch, so it shares no code with case 1
            // above it.
            case 0: 
        }
        return WaterfallInstanceState.noCurrentInstanceMessage();
    }
}
