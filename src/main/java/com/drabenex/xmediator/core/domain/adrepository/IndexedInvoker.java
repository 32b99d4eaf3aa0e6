/*
 * Defers one of thirty message builders that take no arguments, chosen by the number given to the
 * constructor. No data is captured, so two instances with the same number always reach the same
 * builder, and invoke does nothing but dispatch on that number. The builders are static methods
 * spread over many classes. Among them are WaterfallAdLoader, the banner and impression tracking
 * classes, the consent and initialization classes, WaterfallLoader, the instance caching services,
 * ApiRequestHelper and the error tracking repositories.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.banner.BannerLoadListener;
import com.drabenex.xmediator.core.domain.banner.BannerView2;
import com.drabenex.xmediator.core.domain.banner.impressiontracking.BannerViewabilityImpressionTracker;
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionTracker2;
import com.drabenex.xmediator.core.domain.cmp.CMPAutomation;
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService;
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenScreenshotDetector;
import com.drabenex.xmediator.core.domain.initialization.InitializationRequestFactory;
import com.drabenex.xmediator.core.domain.initialization.InitializeInvoke;
import com.drabenex.xmediator.core.domain.initialization.Initializer;
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadAdAction;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader;
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedInstanceRepository;
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.NeverConfigurationCacheService;
import com.drabenex.xmediator.core.infrastructure.api.ApiRequestHelper;
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.SwitchHostContinuation;
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreRemoteConfigRepository;
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory;
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.AndroidNativeCrashesRepository;
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class IndexedInvoker implements Function0 {
    /**
     * Only read inside invoke; values 0 through 28 each have their own case, and 29 or any other
     * value, negative ones included, falls to the default.
     */
    public final int variant;

    /**
     * Any int is accepted without a range check, so a mistyped number is not noticed until invoke
     * picks a builder for it.
     */
    public IndexedInvoker(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // Callers refer to a builder only through its number, so inserting, removing or reordering
        // a case changes which message every existing caller gets.
        switch (this.variant) {
            case 0:
                return WaterfallAdLoader.invokeResultMessage();
            case 1:
                return WaterfallAdLoader.invokeMessage();
            case 2:
                return AdPromiseEmbeddable.setValueMessage();
            case 3:
                return BannerLoadListener.autoRefreshRequestedMessage();
            case 4:
                return BannerView2.detachedFromWindowMessage();
            case 5:
                return BannerView2.windowVisibilityChangedMessage();
            case 6:
                return BannerViewabilityImpressionTracker.activityResumedMessage();
            case 7:
                return BannerViewabilityImpressionTracker.activityPausedMessage();
            case 8:
                return ImpressionTracker2.releaseMessage();
            case 9:
                return CMPProviderService.resetScopeMessage();
            case 10:
                return CMPAutomation.gatherConsentMessage();
            case 11:
                return FullscreenScreenshotDetector.initializeObserverMessage();
            case 12:
                return InitializationRequestFactory.logInfoMessage();
            case 13:
                return InitializeInvoke.initializeSingleSourceMessage();
            case 14:
                return Initializer.initializeMessage();
            // Cases 15, 16 and 17 all call WaterfallLoader, each for a different circuit message,
            // so these neighbouring numbers cannot be swapped.
            case 15:
                return WaterfallLoader.invokeWithCircuitMessage();
            case 16:
                return WaterfallLoader.circuitResultMessage();
            case 17:
                return WaterfallLoader.circuitNestedResultMessage();
            case 18:
                return LoadAdAction.invokeMessage();
            case 19:
                return DiscardedInstanceRepository.invokeMessage();
            case 20:
                return NeverConfigurationCacheService.firstTagMessage();
            case 21:
                return NeverConfigurationCacheService.secondTagMessage();
            case 22:
                return NeverConfigurationCacheService.thirdTagMessage();
            // Cases 23 and 24 are two distinct ApiRequestHelper messages; choosing the wrong one
            // of the pair still compiles and runs.
            case 23:
                return ApiRequestHelper.authorizedRequestMessage();
            case 24:
                return ApiRequestHelper.authorizedRequestDetailMessage();
            case 25:
                return SwitchHostContinuation.resumeWithNextOrFailMessage();
            case 26:
                return DataStoreRemoteConfigRepository.saveRegistryVersionMessage();
            case 27:
                return ErrorReportFactory.createErrorReportMessage();
            case 28:
                return AndroidNativeCrashesRepository.saveCrashesMessage();
            // Reached by 29 and by any number not listed above, so an out-of-range variant still
            // returns the mapping message rather than throwing.
            default:
                return MediationNetworkMappingService.cleanMappingMessage();
        }
    }
}
