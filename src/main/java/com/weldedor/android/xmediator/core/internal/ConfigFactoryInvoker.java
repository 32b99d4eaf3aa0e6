/*
 * Packs many zero-argument providers into one Function0. The index fixed at construction decides
 * which ServiceLocator factory invoke calls: indexes 0 to 28 each call a distinct factory, and any
 * other value calls createSessionObserver. Each invoke call goes straight to ServiceLocator, so
 * whether repeated calls return the same object depends on that factory.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ConfigFactoryInvoker implements Function0 {
    /**
     * Set once in the constructor, so an instance always calls the same factory. The numbers are
     * positional: inserting or reordering a case changes which factory an existing index reaches.
     */
    public final int index;

    public ConfigFactoryInvoker(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                    return ServiceLocator.createDeviceInfoProvider();
            case 1:
                    return ServiceLocator.createInstanceCache();
            case 2:
                    return ServiceLocator.createInstanceCacheRepository();
            case 3:
                    return ServiceLocator.createInstanceCacheService();
            case 4:
                    return ServiceLocator.createTrackingService();
            case 5:
                    return ServiceLocator.createTrackingRepository();
            case 6:
                    return ServiceLocator.createHealthCheckRepository();
            case 7:
                    return ServiceLocator.createAdTypeSettings();
            case 8:
                    return ServiceLocator.createSessionRepository();
            case 9:
                    return ServiceLocator.createSessionController();
            case 10:
                    return ServiceLocator.createAbTestService();
            case 11:
                    return ServiceLocator.createReadinessTracker();
            case 12:
                    return ServiceLocator.createIngestionTracker();
            case 13:
                    return ServiceLocator.createDebugSettings();
            case 14:
                    return ServiceLocator.createSegmentationRepository();
            case 15:
                    return ServiceLocator.createSegmentationUseCase();
            case 16:
                    return ServiceLocator.createSettingsRepository();
            case 17:
                    return ServiceLocator.createFillStatusRepository();
            case 18:
                    return ServiceLocator.createFillStatusService();
            case 19:
                    return ServiceLocator.createConsentRepository();
            case 20:
                    return ServiceLocator.createStatsRepository();
            case 21:
                    return ServiceLocator.createEventMapper();
            case 22:
                    return ServiceLocator.createFlowCoordinator();
            case 23:
                    return ServiceLocator.createNotifierRepository();
            case 24:
                    return ServiceLocator.createNotifierService();
            case 25:
                    return ServiceLocator.createImpressionService();
            case 26:
                    return ServiceLocator.createSettingsService();
            case 27:
                    return ServiceLocator.createStatsService();
            case 28:
                    return ServiceLocator.createNetworkObserver();
            // Index 29 and every value outside 0 to 28, including negatives, end up here.
            default:
                    return ServiceLocator.createSessionObserver();
        }
    }
}
