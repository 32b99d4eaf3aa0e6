/*
 * Produces log text on demand from one Function0 class instead of many lambdas. The kind value
 * selects one of thirty static builders spread across the mediator's classes, and the argument is
 * cast to the type that builder takes. Nothing is computed until invoke runs. The pairing of kind
 * and argument is not checked at construction, so a mismatch only surfaces as a ClassCastException
 * when invoke runs.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.api.entities.ConsentInformation;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

import okhttp3.Response;

public final class MappingThunk implements Function0 {

    /**
     * Cases 0 through 28 are listed explicitly; any other value, including a negative one, reaches
     * ImpressionTracker.describeObstruction.
     */
    public final int kind;
    /**
     * Stored untyped; a null argument passes every cast, so the selected builder receives null.
     */
    public final Object argument;

    public MappingThunk(Object obj, int i) {
        this.argument = obj;
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.argument;
        switch (this.kind) {
            case 0:
                return AdapterDestroyer.describeResult((AdSuccessResult) obj);
            case 1:
                return ParallelNetworkPreInitializer.buildStartMessage((InitResponse2) obj);
            case 2:
                return InterceptorTypeResolver.unknownInterceptorMessage((KClass) obj);
            case 3:
                return NativeCrashReporter.markReportedMessage((ErrorReport) obj);
            case 4:
                return AdPromiseFactory.bestInstanceCacheMessage((ResolvedAd) obj);
            case 5:
                return PingAction.describeFailure((IOException) obj);
            case 6:
                // Case 6 takes a boxed Integer, which may be null.
                return AdapterBannerService.nullHeightMessage((Integer) obj);
            case 7:
                return AdapterBannerService.adaptiveSizeMessage((Banner.Size.Adaptive) obj);
            case 8:
                return AdWaterfallController.buildSuccessLog((LoadSuccess) obj);
            case 9:
                // Example: new MappingThunk(500L, 9) calls AdShowDelayLambda.waitingMessage with
                // 500. Passing Integer 500 here instead would throw ClassCastException, because an
                // Integer is not a Long.
                return AdShowDelayLambda.waitingMessage((Long) obj);
            case 10:
                return AdRepositoryFillerServiceDefault.describeStart((AdRequestConfig) obj);
            case 11:
                // Here and in cases 19, 20 and the default, the argument is the owning object
                // itself, so anything the builder reads from it is read when invoke runs, not at
                // construction.
                return AdRepositoryFillerServiceDefault.describeReplay((AdRepositoryFillerServiceDefault) obj);
            case 12:
                return AutorefreshListener.failureMessage((AdapterLoadError) obj);
            case 13:
                return CreateSessionLambda.describeNewSession((SessionInfo) obj);
            case 14:
                return FilterClientBiddersLambda.describeMissingBidConfig((BidRequest2) obj);
            case 15:
                return NativeAutorefreshController.configureMessage((BaseMarker2) obj);
            case 16:
                return HostSwitchHandler.excludedErrorMessage((UnknownHostException) obj);
            case 17:
                return PostbidWaterfallRunner.resolveNextPhaseMessage((Phase) obj);
            case 18:
                return SessionStatsRepository.closeMessage((AdType) obj);
            case 19:
                return NativeAdPromise.describeConsume((NativeAdPromise) obj);
            case 20:
                // Despite sitting among message builders, this case returns whatever
                // readInstallerPackage returns, also computed only when invoke runs.
                return SoftwareInfoProvider.readInstallerPackage((SoftwareInfoProvider) obj);
            case 21:
                return BiddingInstancesCoroutine.buildBiddingInstancesLabel((AdComponents) obj);
            case 22:
                return PurchaseNotifier.currencyInvalidMessage((PurchaseEvent) obj);
            case 23:
                return IafFullscreenLoadable.failedToShowMessage((AdapterShowError) obj);
            case 24:
                return ConsentInformationRepository.toLogMessage((ConsentInformation) obj);
            case 25:
                return NetworkLoggingInterceptor.successMessage((Response) obj);
            case 26:
                return WaterfallCache2.removedPlacementsMessage((LinkedHashSet) obj);
            case 27:
                return FullscreenAd2.cappedRuleMessage((Decision) obj);
            case 28:
                return FullscreenAd2.describeShow((AdResultProvider) obj);
            default:
                return ImpressionTracker.describeObstruction((ImpressionTracker) obj);
        }
    }
}
