/*
 * Lazy value source chosen by a single int kind that is fixed at construction. Kinds 0 through 16
 * call a no-argument static method on another class at invoke time, so each value is built only
 * when asked for. Kinds 17 through 28 return fixed strings, and any other kind returns the reward
 * text.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching;

import com.drabenex.xmediator.core.infrastructure.api.ApiRequestHelper;
import com.drabenex.xmediator.core.infrastructure.api.cache.CacheKeyHelper;
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchConfig;
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NetworkHostStatusService;
import com.drabenex.xmediator.core.infrastructure.api.networking.PlacementCooldownCache;
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrMonitor;
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationRepositoryDefault;
import com.drabenex.xmediator.core.utils.AppDispatchers;
import com.drabenex.xmediator.core.utils.RetrieveAdvertisingIdCoroutine;
import com.drabenex.xmediator.core.utils.TimeUtils;
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger$lifecycleObserver$1;

import kotlin.jvm.functions.Function0;

public final class ValueProvider implements Function0 {
    /**
     * Values from 0 to 28 each map to their own case; any other value, negative included, falls to
     * the default.
     */
    public final int kind;

    public ValueProvider(int i) {
        this.kind = i;
    }

    /**
     * Results are not all strings: 14 returns a dispatcher from AppDispatchers and 9 whatever
     * currentTimeMillis returns, so callers must know which kind they built.
     */
    @Override
    public final Object invoke() {
        // Each invoke runs the selected case again, so delegated values are recomputed on every
        // call rather than cached here.
        switch (this.kind) {
            case 0:
                return NeverConfigurationCacheService.popBestTagMessage();
            case 1:
                return NeverConfigurationCacheService.reportSkippedNullEcpmMessage();
            case 2:
                return CacheKeyHelper.logMessage();
            case 3:
                return ApiRequestHelper.requestMessage();
            case 4:
                return ApiRequestHelper.responseMessage();
            case 5:
                return ApiRequestHelper.failureMessage();
            case 6:
                return HostSwitchConfig.switchedHostMessage();
            case 7:
                return HostSwitchConfig.restoredHostMessage();
            case 8:
                return NetworkHostStatusService.previousHostMessage();
            case 9:
                return PlacementCooldownCache.currentTimeMillis();
            case 10:
                return AnrMonitor.logMessage();
            case 11:
                return InitializationRepositoryDefault.describeToggles();
            case 12:
                return InitializationRepositoryDefault.retryingMessage();
            case 13:
                return RetrieveAdvertisingIdCoroutine.failureMessage();
            case 14:
                return AppDispatchers.immediateDispatcher();
            case 15:
                return TimeUtils.createCore();
            case 16:
                return AppLifecycleLogger$lifecycleObserver$1.backgroundMessage();
            // Some fixed texts repeat under different kinds: 17 and 24 both give the destroy text,
            // and 22 and 25 both give onAdClicked, so either kind yields the same output.
            case 17:
                return "Adapter destroy() called";
            case 18:
                return "onAdOpened";
            case 19:
                return "Adapter load() called. It should not be called, only load through getBids()";
            case 20:
                return "onAdImpression";
            case 21:
                return "Attempted to show already attached banner.";
            case 22:
                return "onAdClicked";
            case 23:
                return "Adapter show() called";
            case 24:
                return "Adapter destroy() called";
            case 25:
                return "onAdClicked";
            case 26:
                return "onAdDismissedFullScreenContent";
            case 27:
                return "Adapter show() called";
            case 28:
                return "onAdImpression";
            // Reached for 29 and for every value outside 0 to 28, e.g. -1 or 100.
            default:
                return "onUserEarnedReward";
        }
    }
}
