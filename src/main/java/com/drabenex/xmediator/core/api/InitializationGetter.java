/*
 * Runs one of thirty calls chosen by index when invoke is called and returns its result. Indexes 0
 * and 1 give Banner log messages, and 2 to 27 give what the matching DependencyContainer method
 * returns. Index 28 gives WaterfallAdProvider's matched message, and every other index, negatives
 * included, gives its unmatched message. Each instance stays bound to one index, so a caller holds
 * one supplier for each dependency or message it needs.
 */
package com.drabenex.xmediator.core.api;

import com.drabenex.xmediator.core.di.DependencyContainer;
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallAdProvider;

import kotlin.jvm.functions.Function0;

public final class InitializationGetter implements Function0 {
    /**
     * Branch selector. An out-of-range value does not fail but lands on notifyUnmatchedMessage.
     */
    public final int index;

    @Override
    public final Object invoke() {
        // The target call runs on each invoke rather than at construction, so creating a supplier
        // triggers none of these calls.
        switch (this.index) {
            case 0:
                return Banner.consumingAdapterLogMessage();
            case 1:
                return Banner.loadedNotShownLogMessage();
            case 2:
                return DependencyContainer.createCoreConfig();
            case 3:
                return DependencyContainer.createHelpers();
            case 4:
                return DependencyContainer.createLatencyTracker();
            case 5:
                return DependencyContainer.createNativeCrashRepository();
            case 6:
                return DependencyContainer.createErrorTrackingCommon();
            case 7:
                return DependencyContainer.createCoroutineScope();
            case 8:
                return DependencyContainer.createAnrTracker();
            case 9:
                return DependencyContainer.createUserPropertiesService();
            case 10:
                return DependencyContainer.createRetrofitClient();
            case 11:
                return DependencyContainer.getEventViewerStore();
            case 12:
                return DependencyContainer.createHostSwitchApi();
            case 13:
                return DependencyContainer.createApiHostsRepository();
            case 14:
                return DependencyContainer.createDataStoreSource();
            case 15:
                return DependencyContainer.createApiCache();
            case 16:
                return DependencyContainer.createExtrasProvider();
            case 17:
                return DependencyContainer.createInstanceCachingService();
            case 18:
                return DependencyContainer.createManualAdProviderConfig();
            case 19:
                return DependencyContainer.createAdRepository();
            case 20:
                return DependencyContainer.createConsentStorage();
            case 21:
                return DependencyContainer.createAdRepositoryService();
            case 22:
                return DependencyContainer.createInitializationPolicy();
            case 23:
                return DependencyContainer.createDebuggingSuiteRepository();
            case 24:
                return DependencyContainer.createTestingTools();
            case 25:
                return DependencyContainer.createTrackingRepositoryService();
            case 26:
                return DependencyContainer.createNetworkStatusMapper();
            case 27:
                return DependencyContainer.getAppVersion();

            case 28:
                return WaterfallAdProvider.notifyMatchedMessage();

            // Example: index 29 and index -5 both return notifyUnmatchedMessage, and neither
            // raises an error.
            default:
                return WaterfallAdProvider.notifyUnmatchedMessage();
        }
    }

    /**
     * Callers depend on each index keeping its meaning, so a new case needs a new index, and
     * renumbering existing cases changes what current callers receive.
     */
    public InitializationGetter(int index) {
        this.index = index;
    }
}
