/*
 * Returns, on invoke, a value chosen by the integer given at construction. Mostly these are fixed
 * log texts for ad-adapter events. Selectors 0 and 2 call into other classes for their message,
 * and selector 1 returns a coroutine dispatcher rather than a string, which is why `invoke`
 * returns `Object`. Several selectors share the same text, so the returned string alone does not
 * identify the selector. Any value not listed, including negatives, gets the rewarded-adapter
 * text.
 */
package com.drabenex.xmediator.core.utils;

import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger$lifecycleObserver$1;
import com.drabenex.xmediator.mediation.applovin.internal.ApplovinInitializer;
import com.drabenex.xmediator.mediation.ironsource.IronSourceBannerAdapter;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;

public final class MessageSelector implements Function0 {
    public final int selector;

    public MessageSelector(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Each case returns immediately, so no case falls into the next except where two labels
        // deliberately share a body (6 and 7, 19 and 20).
        switch (this.selector) {
            case 0:
                return RetrieveAdvertisingIdCoroutine.successMessage();
            case 1:
                // Every call returns the current Default dispatcher, not a cached copy.
                return AppDispatchers.defaultDispatcher();
            case 2:
                return AppLifecycleLogger$lifecycleObserver$1.foregroundMessage();
            case 3:
                {
                    // Reading this static field makes the JVM initialize `ApplovinInitializer` if
                    // it has not been initialized yet. The value itself is discarded before the
                    // fixed text is returned.
                    ApplovinInitializer initializer = ApplovinInitializer.INSTANCE;
                    return "Init Applovin Sdk";
                }
            case 4:
                return "Initialization success";
            case 5:
                return "Adapter load() called";
            case 6:
            case 7:
                return "onAdClosed";
            case 8:
                return "Banner biddable ad view is null.";
            case 9:
                return "onAdImpression";
            case 10:
                return "onAdDismissedFullScreenContent";
            case 11:
                return "Adapter load() called";
            case 12:
                return "onAdDismissedFullScreenContent";
            case 13:
                return "onAdShowedFullScreenContent";
            case 14:
                return "onAdImpression";
            case 15:
                return "Adapter load() called";
            case 16:
                return "onAdDismissedFullScreenContent";
            case 17:
                return "onAdShowedFullScreenContent";
            case 18:
                return "Using strategy 1...";
            case 19:
            case 20:
                return "onAdImpression";
            case 21:
                return "Adapter load() called";
            case 22:
                return "onAdClicked";
            case 23:
                return "onAdShowedFullScreenContent";
            case 24:
                return "Adapter destroy() called";
            case 25:
                {
                    // As with selector 3, reading the static `instanceIds` set forces
                    // `IronSourceBannerAdapter` to be initialized. The set is not used, and
                    // selector 26 does the same.
                    HashSet<String> ids = IronSourceBannerAdapter.instanceIds;
                    return "onDestroy";
                }
            case 26:
                {
                    HashSet<String> ids = IronSourceBannerAdapter.instanceIds;
                    return "cargando sin payload";
                }
            case 27:
                return "onBannerAdLeftApplication";
            case 28:
                return "Interstitial bidding adapter load() called";
            default:
                return "Rewarded bidding adapter load() called";
        }
    }
}
