/*
 * Copies an AppDetails' appKey, bundleId and appVersion into a new AppInfoDto; a null argument
 * throws NullPointerException.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class CacheStatsConverter {
    public static final AppInfoDto convert(AppDetails appDetails) {
        appDetails.getClass();
        return new AppInfoDto(appDetails.appKey, appDetails.bundleId, appDetails.appVersion);
    }
}
