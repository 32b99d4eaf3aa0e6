/*
 * Zero-argument function that, by the kind index fixed at construction, calls one static provider
 * of messages or values, so a single class can serve wherever a Function0 is wanted for any of
 * these providers. Nothing is cached: each invoke calls the provider again. Kinds 0 to 28 have
 * their own case, and every other value falls to the socket-timeout message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class DefaultValueFactory implements Function0 {
    /**
     * Index into the switch in invoke; renumbering the cases would change what every existing
     * creator of this object gets back.
     */
    public final int kind;

    public DefaultValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CdnFallbackConfigurationCache.saveErrorMessage();
            case 1:
                return WaterfallRepository.getOfflineRetryMessage();
            case 2:
                return AdapterLoader3.describeLoading();
            case 3:
                return AdapterLoader3.describeLoaded();
            case 4:
                return AndroidConnectivitySource.connectivityStateMessage();
            case 5:
                return AndroidConnectivitySource.connectivityUnavailableMessage();
            case 6:
                return AndroidConnectivitySource.networkCallbackRegisteredMessage();
            case 7:
                return InitRetryHandler.retryAfterErrorMessage();
            case 8:
                return InitRetryHandler.skipFallbackMessage();
            case 9:
                return AdRepositoryInitializer.noConfigurationsMessage();
            // Kinds 10 to 12 come from the banner viewability tracker and 13 to 14 from the report
            // generator.
            case 10:
                return BannerViewabilityImpressionTracker.pauseMessage();
            case 11:
                return BannerViewabilityImpressionTracker.resumeMessage();
            case 12:
                return BannerViewabilityImpressionTracker.impressionTriggeredMessage();
            case 13:
                return ReportsGenerator.generatingMessage();
            case 14:
                return ReportsGenerator.alreadyGeneratedMessage();
            case 15:
                return SdkStateEmitterConfig2.getSdkStateEmitterConfigParams();
            // Kinds 16 and up all come from CircuitBreaker, the last through the default branch.
            case 16:
                return CircuitBreaker.callTimeoutMessage();
            case 17:
                return CircuitBreaker.openStateMessage();
            case 18:
                return CircuitBreaker.retrievingMessage();
            case 19:
                return CircuitBreaker.noBodyMessage();
            case 20:
                return CircuitBreaker.cacheSaveErrorMessage();
            case 21:
                return CircuitBreaker.deserializeErrorMessage();
            case 22:
                return CircuitBreaker.halfOpenMessage();
            case 23:
                return CircuitBreaker.invalidStateMessage();
            case 24:
                return CircuitBreaker.invalidStateFallbackMessage();
            case 25:
                return CircuitBreaker.closedStateMessage();
            case 26:
                return CircuitBreaker.retrievingCacheMessage();
            case 27:
                return CircuitBreaker.cacheMissMessage();
            case 28:
                return CircuitBreaker.unknownHostMessage();
            // Catches kind 29 as well as any out-of-range or negative kind, so a wrong index
            // silently yields this message rather than an error.
            default:
                return CircuitBreaker.socketTimeoutMessage();
        }
    }
}
