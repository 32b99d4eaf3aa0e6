/*
 * Returns, on invoke, the result of one of thirty calls picked by index. Indexes 0 and 1 give
 * Banner's already-used and destroy log messages, and 2 to 26 give what the matching
 * DependencyContainer method returns. Index 27 gives AdProviderStarter's start message, 28 gives
 * WaterfallAdProvider's previous-result message, and any other index gives its postbid-fill-null
 * message. Nothing runs until invoke, and each call runs the chosen method again.
 */
package com.drabenex.xmediator.core.api;

import com.drabenex.xmediator.core.di.DependencyContainer;
import com.drabenex.xmediator.core.domain.adprovider.AdProviderStarter;
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallAdProvider;

import kotlin.jvm.functions.Function0;

public final class ServiceGetter implements Function0 {
    /**
     * Set at construction. Values below 0 or above 28 share the default branch.
     */
    public final int index;

    @Override
    public final Object invoke() {
        // Results come back as Object, so callers must cast to what the chosen method returns. A
        // caller that casts to the wrong type fails at its own cast, not here.
        switch (this.index) {
            case 0:
                return Banner.alreadyUsedLogMessage();
            case 1:
                return Banner.destroyLogMessage();
            case 2:
                return DependencyContainer.createStorageProvider();
            case 3:
                return DependencyContainer.createStatsService();
            case 4:
                return DependencyContainer.createBatchEventTracker();
            case 5:
                return DependencyContainer.createCmpService();
            case 6:
                return DependencyContainer.createErrorTrackingRequest();
            case 7:
                return DependencyContainer.createRemoteConfigRepository();
            case 8:
                return DependencyContainer.createAdProviderService();
            case 9:
                return DependencyContainer.createHostSwitchRepository();
            case 10:
                return DependencyContainer.createHostRetrofit();
            case 11:
                return DependencyContainer.createNativeApi();
            case 12:
                return DependencyContainer.createSharedPreferencesProvider();
            case 13:
                return DependencyContainer.createInitializationRepository();
            case 14:
                return DependencyContainer.getNetworkConfig();
            case 15:
                return DependencyContainer.createWaterfallRepository();
            case 16:
                return DependencyContainer.createConsentStore();
            case 17:
                return DependencyContainer.createAdRequestRepositoryService();
            case 18:
                return DependencyContainer.createManualAdProvider();
            case 19:
                return DependencyContainer.createConsentProvider();
            case 20:
                return DependencyContainer.createBufferManager();
            case 21:
                return DependencyContainer.createAdProviderRepository();
            case 22:
                return DependencyContainer.createShakeDetector();
            case 23:
                return DependencyContainer.createEventViewerRepository();
            case 24:
                return DependencyContainer.createEventTracker();
            case 25:
                return DependencyContainer.createDeviceInfoProvider();
            case 26:
                return DependencyContainer.createConsentSettings();

            case 27:
                return AdProviderStarter.startMessage();

            case 28:
                return WaterfallAdProvider.previousResultMessage();

            // Example: index 29 or -1 returns postbidFillNullLoadableMessage.
            default:
                return WaterfallAdProvider.postbidFillNullLoadableMessage();
        }
    }

    /**
     * Only the switch above gives an index its meaning, so the case order is the contract with
     * every caller.
     */
    public ServiceGetter(int index) {
        this.index = index;
    }
}
