/*
 * Returns the result of one of thirty branches chosen by index when invoke is called. Indexes 0
 * and 1 return literal log strings, and 2 to 4 return Banner log messages. Indexes 5 to 28 return
 * what the matching DependencyContainer method gives, and any index below 0 or above 28 goes to
 * createLoggersFactory. Wrapping these calls in a Function0 lets the holder run each one later, or
 * never.
 */
package com.drabenex.xmediator.consent.infrastructure;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.di.DependencyContainer;

import kotlin.jvm.functions.Function0;

public final class ConstantMessageSupplier implements Function0 {
    /**
     * Final and set once by the constructor, so repeated invoke calls always take the same branch.
     */
    public final int index;

    @Override
    public final Object invoke() {
        // Each invoke runs the chosen call again. Whether a DependencyContainer method returns a
        // new object or a shared one is decided in that method, not here.
        switch (this.index) {
            case 0:
                return "Shared Preferences cleared";
            case 1:
                return "DefaultConsentReader init";
            case 2:
                return Banner.hiddenLogMessage();
            case 3:
                return Banner.noFillLogMessage();
            case 4:
                return Banner.visibleLogMessage();
            case 5:
                return DependencyContainer.createImageDownloader();
            case 6:
                return DependencyContainer.createSelectedNetworkRepository();
            case 7:
                return DependencyContainer.createCoreStore();
            case 8:
                return DependencyContainer.createCrashDataSource();
            case 9:
                return DependencyContainer.createErrorTrackingRepository();
            case 10:
                return DependencyContainer.createErrorTrackingService();
            case 11:
                return DependencyContainer.createCrashTracker();
            case 12:
                return DependencyContainer.createMediationManager();
            case 13:
                return DependencyContainer.createHostSwitchInterceptor();
            case 14:
                return DependencyContainer.createConfigApi();
            case 15:
                return DependencyContainer.createErrorTrackingApi();
            case 16:
                return DependencyContainer.createUserPropertiesRepository();
            case 17:
                return DependencyContainer.createDataStoreRepository();
            case 18:
                return DependencyContainer.createAdPoolStore();
            case 19:
                return DependencyContainer.createOptionalWaterfallRepository();
            case 20:
                return DependencyContainer.createInstanceCache();
            case 21:
                return DependencyContainer.createAdProviderWaterfall();
            case 22:
                return DependencyContainer.createAdProviderCacheRepository();
            case 23:
                return DependencyContainer.createPlatformInfo();
            case 24:
                return DependencyContainer.createAdProviderAdRepository();
            case 25:
                return DependencyContainer.createSessionManager();
            case 26:
                return DependencyContainer.createAdRepositoryUtils();
            case 27:
                return DependencyContainer.createConsentRepository();
            case 28:
                return DependencyContainer.createNetworkStatusService();
            // Example: index 29, 100 or -1 all reach createLoggersFactory, and an out-of-range
            // index raises no error.
            default:
                return DependencyContainer.createLoggersFactory();
        }
    }

    /**
     * Callers select behavior by index alone, so reordering the cases changes what existing
     * indexes return.
     */
    public ConstantMessageSupplier(int index) {
        this.index = index;
    }
}
