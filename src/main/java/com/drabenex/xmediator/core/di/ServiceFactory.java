/*
 * Acts as a Function0 that returns one of a fixed set of values, chosen by the integer variant
 * given at construction. Each invoke call dispatches through a switch to one static supplier, most
 * of them log-message or label providers. Variants 0 to 28 each map to one supplier, and any other
 * value, including negatives, falls through to the default branch. Nothing is cached, so each call
 * asks the supplier again.
 */
package com.drabenex.xmediator.core.di;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.ResolveResult;
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader;
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryStarter;
import com.drabenex.xmediator.core.domain.adrepository.WaterfallAdLoader;
import com.drabenex.xmediator.core.domain.adrepository.AdRepoResolverHelper;
import com.drabenex.xmediator.core.domain.adrepository.CacheLoadableResult;
import com.drabenex.xmediator.core.domain.banner.BannerLoadListener;
import com.drabenex.xmediator.core.domain.banner.BannerShowListener;
import com.drabenex.xmediator.core.domain.banner.impressiontracking.BannerNetworkBasedImpressionTracker;
import com.drabenex.xmediator.core.domain.cache.WaterfallInstanceCache;
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService;
import com.drabenex.xmediator.core.domain.cmp.CMPAutomation;
import com.drabenex.xmediator.core.domain.fullscreen.ShowableAd;
import com.drabenex.xmediator.core.domain.tracking.batch.BatchTracker.SetIdleTimerSuspend;
import com.drabenex.xmediator.core.domain.initialization.InitializationRequestFactory;
import com.drabenex.xmediator.core.domain.initialization.Initializer;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResolver2;
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedInstanceRepository;
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.NeverConfigurationCacheService;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
    /**
     * Final, so a given instance returns from the same supplier on every call.
     */
    public final int variant;

    public ServiceFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // For example, variant 3 returns WaterfallLoader.postbidNoFillMessage(), and variant 29 or
        // -1 reaches the default branch.
        switch (this.variant) {
            case 0:
                // Variant 0 is the one case served by DependencyContainer, returning its
                // package-name value.
                return DependencyContainer.getPackageName2();
            case 1:
                return ResolveResult.empty();
            case 2:
                return WaterfallLoader.postbidFillMatchedMessage();
            case 3:
                return WaterfallLoader.postbidNoFillMessage();
            case 4:
                return WaterfallLoader.postbidNoFillNullLoadableMessage();
            case 5:
                return WaterfallLoader.fastImpressionSkippedMessage();
            case 6:
                return AdRepositoryStarter.noConfigMessage();
            case 7:
                return WaterfallAdLoader.notifyingMatchedMainPhaseMessage();
            case 8:
                return WaterfallAdLoader.notifyingUnmatchedMessage();
            case 9:
                return AdRepoResolverHelper.missingCurrentInstanceMessage();
            case 10:
                return CacheLoadableResult.cacheEmptyMessage();
            case 11:
                // Variants 1 and 11 return the value from empty() on their classes rather than a
                // message.
                return BannerLoadListener.empty();
            case 12:
                return BannerShowListener.dismissedMessage();
            case 13:
                return BannerNetworkBasedImpressionTracker.startTrackingMessage();
            case 14:
                return BannerNetworkBasedImpressionTracker.networkImpressionMessage();
            case 15:
                return WaterfallInstanceCache.successEcpmNullMessage();
            case 16:
                return CMPProviderService.privacyFormUnavailableMessage();
            case 17:
                return CMPProviderService.presentFormCalledMessage();
            case 18:
                return CMPAutomation.consentUpdateMessage();
            case 19:
                return ShowableAd.showLabel();
            case 20:
                return InitializationRequestFactory.hasTcStringMessage();
            case 21:
                return InitializationRequestFactory.hasAddtlConsentMessage();
            case 22:
                return Initializer.inProgressMessage();
            case 23:
                return SetIdleTimerSuspend.idleFinishedMessage();
            case 24:
                // Variants 24 to 26 use the WaterfallLoader in the waterfall.actions package, a
                // different class from the adprovider.waterfall WaterfallLoader used for variants
                // 2 to 5; that is why it is written out by full name.
                return com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader.resolveNextOnBackgroundMessage();
            case 25:
                return com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader.postbidFillMessage();
            case 26:
                return com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader.postbidFillLoadableNullMessage();
            case 27:
                return WaterfallResolver2.successWithoutCurrentMessage();
            case 28:
                return DiscardedInstanceRepository.noInstancesFoundMessage();
            default:
                // Reached for every variant outside 0 to 28, so an unexpected value still returns
                // this tag instead of throwing.
                return NeverConfigurationCacheService.getBetterConfigTag();
        }
    }
}
