/*
 * Maps a variant number to a value that is produced only when invoke() is called. That value can
 * be a circuit-breaker state or pacing message from ApiRequestHelper, a default object from one of
 * several factory methods, or a constant log string. Because the work is deferred, one instance
 * can be handed to any code that expects a Kotlin Function0 and is evaluated only if that code
 * calls it. The return type depends on the variant, so each caller must know which kind of value
 * its number yields.
 */
package com.drabenex.xmediator.core.infrastructure.api;

import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchConfig;
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NetworkHostStatusService;
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreWaterfallCache;
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker;
import com.drabenex.xmediator.core.utils.AppDispatchers;
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration;
import com.drabenex.xmediator.mediation.applovin.internal.ApplovinInitializer;

import kotlin.jvm.functions.Function0;

// Shared supplier; the variant picks which value invoke() produces.
public final class MessageSupplier implements Function0 {
    /**
     * Values 0 to 28 except 21 have their own case; 21 and every number outside that range fall
     * through to the default string.
     */
    public final int variant;

    public MessageSupplier(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ApiRequestHelper.openStateMessage();
            case 1:
                return ApiRequestHelper.halfOpenStateMessage();
            case 2:
                return ApiRequestHelper.closedStateMessage();
            case 3:
                return ApiRequestHelper.pacingMessage();
            // Cases 4 to 10 return whatever these factory methods produce rather than strings, so
            // a caller using one of them must cast the result to that factory's type.
            case 4:
                return HostSwitchConfig.defaultConfig();
            case 5:
                return NetworkHostStatusService.createDefault();
            case 6:
                return DataStoreWaterfallCache.createStore();
            case 7:
                return DataStoreWaterfallCache.createCache();
            case 8:
                return CrashTracker.createInstance();
            case 9:
                return AppDispatchers.createDefault();
            case 10:
                return LoggersConfiguration.createDefault();
            case 11:
                {
                    // Touching the instance makes sure the initializer class is loaded.
                    ApplovinInitializer initializer = ApplovinInitializer.INSTANCE;
                    return "Sdk was possibly initialized outside of X3M.";
                }
            // Several strings repeat under different numbers (13 and 17, 16 and 20, 19 and 23);
            // editing one case leaves its twin unchanged.
            case 12:
                return "onInneractiveSuccessfulAdRequest: spot not ready";
            case 13:
                return "onAdImpression";
            case 14:
                return "Adapter getBids() called";
            case 15:
                return "onAdOpened";
            case 16:
                return "onAdShowedFullScreenContent";
            case 17:
                return "onAdImpression";
            case 18:
                return "Interstitial biddable ad view is not ready.";
            case 19:
                return "onAdClicked";
            case 20:
                return "onAdShowedFullScreenContent";
            case 22:
                return "onUserEarnedReward";
            case 23:
                return "onAdClicked";
            // Three variants deliberately share one message, so 24, 25 and 26 cannot be told apart
            // by the result.
            case 24:
            case 25:
            case 26:
                return "Starting calculation of ecpm:";
            case 27:
                return "Using strategy 2...";
            case 28:
                return "Using exhaustive calculation...";
            // Reached by 21 and any unlisted number, for example 29 or -1.
            default:
                return "Adapter destroy() called";
        }
    }
}
