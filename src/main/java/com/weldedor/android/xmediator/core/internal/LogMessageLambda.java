/*
 * Packs thirty zero-argument suppliers into one Function0 chosen by index. Indexes 0 to 28 each
 * call a distinct static method: config builders, log-message builders, a UUID source and several
 * ServiceLocator factories. Any other index calls createUserPropertiesService. Each invoke call
 * runs the chosen method again.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class LogMessageLambda implements Function0 {
    /**
     * Fixed at construction. Cases are positional, so an index keeps meaning the same supplier
     * only while the order below stays unchanged.
     */
    public final int index;

    public LogMessageLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 5 give banner and native config objects. Indexes 6 to 23 give log text or
        // generated values. Index 24 and above build services through ServiceLocator.
        switch (index) {
            case 0:
                    return ConfigKeys.bannerPhoneConfig();
            case 1:
                    return ConfigKeys.bannerTabletConfig();
            case 2:
                    return ConfigKeys.bannerMrecConfig();
            case 3:
                    return ConfigKeys.bannerAdaptiveConfig();
            case 4:
                    return ConfigKeys.nativeCompactConfig();
            case 5:
                    return ConfigKeys.nativeStandardConfig();
            case 6:
                    return ResponseCache.clearingCacheMessage();
            case 7:
                    return ConnectivityMonitor.alreadyOnlineMessage();
            case 8:
                    return ConnectivityMonitor.restoredMessage();
            case 9:
                    return ConsentPreferencesReader.clearedMessage();
            case 10:
                    return ConsentPreferencesReader.initMessage();
            case 11:
                    return DefaultValueProvider.provide();
            case 12:
                    return EventFactory.newUuid();
            case 13:
                    return RewardEarnedListener.earnRewardMessage();
            case 14:
                    return AdapterDestroyer.describeStart();
            case 15:
                    return AdapterDestroyer.describeSkip();
            case 16:
                    return AdapterDestroyer.describeEnd();
            case 17:
                    return RemoteConfigRepository.saveErrorMessage();
            case 18:
                    return SettingsInitializer.alreadyFetchedMessage();
            case 19:
                    return SettingsInitializer.fetchedMessage();
            case 20:
                    return SettingsInitializer.savingSegmentationMessage();
            case 21:
                    return InstanceCache.describeAddingSuccess();
            case 22:
                    return BannerAdPromise.cacheEmptyMessage();
            case 23:
                    return NativeCrashReporter.notSupportedMessage();
            case 24:
                    return ServiceLocator.createEventStore();
            case 25:
                    return ServiceLocator.createWaterfallHttpClient();
            case 26:
                    return ServiceLocator.createImpressionRepository();
            case 27:
                    return ServiceLocator.createImpressionDao();
            case 28:
                    return ServiceLocator.createUserPropertiesRepository();
            // Reached by index 29 and by every value outside 0 to 28.
            default:
                    return ServiceLocator.createUserPropertiesService();
        }
    }
}
