/*
 * Supplies fixed or delegated log texts lazily as a Kotlin Function0, with the kind set at
 * construction choosing the text on each invoke. Kinds 0 to 10, 18 and 19 call static methods on
 * CMP, consent, lifecycle, logger-configuration and MAX debugger classes, and the remaining kinds
 * return string literals directly. Any kind above 28, and any negative kind, yields
 * "onUserEarnedReward".
 */
package com.drabenex.xmediator.core.domain.cmp;

import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger$lifecycleObserver$1;
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration;
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer;
import com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class LogMessageProvider implements Function0 {
    public final int kind;

    public LogMessageProvider(int kind) {
        this.kind = kind;
    }

    /**
     * Returns Object because case 10 hands back whatever LoggersConfiguration.empty() returns,
     * while the literal branches return Strings.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CMPProviderService.initStartedMessage();
            case 1:
                return CMPProviderService.initSucceededMessage();
            case 2:
                return CMPProviderService.initFailedMessage();
            case 3:
                return CMPProviderService.providerNotFoundMessage();
            case 4:
                return CMPProviderService.formShownMessage();
            case 5:
                return CMPProviderService.formDismissedMessage();
            case 6:
                return ConsentGatherer.gatheringStartedMessage();
            case 7:
                return ConsentGatherer.gatheringFinishedMessage();
            case 8:
                return AppLifecycleLogger$lifecycleObserver$1.onStartMessage();
            case 9:
                return AppLifecycleLogger$lifecycleObserver$1.onStopMessage();
            case 10:
                return LoggersConfiguration.empty();
            case 11: {
                // Reading this static field makes the JVM initialize XMediatorMaxMediationNetwork
                // if that has not happened yet. The returned text does not depend on the field's
                // value.
                WeakReference reference = XMediatorMaxMediationNetwork.weakReference;
                return "createVideoBidderAdapter";
            }
            case 12: {
                WeakReference reference = XMediatorMaxMediationNetwork.weakReference;
                return "createInterstitialBidderAdapter";
            }
            case 13: {
                WeakReference reference = XMediatorMaxMediationNetwork.weakReference;
                return "initialize XMediatorMaxMediationNetwork";
            }
            case 14: {
                // Likewise, touching AppLovinInitializer.INSTANCE initializes that class on first
                // use, and the message returned does not depend on it.
                AppLovinInitializer initializer = AppLovinInitializer.INSTANCE;
                return "Country code EMPTY and consentFlowUserGeography UNKNOWN (likely network failure during init)";
            }
            case 15: {
                AppLovinInitializer initializer = AppLovinInitializer.INSTANCE;
                return "Country code EMPTY (possible network failure during init)";
            }
            case 16: {
                AppLovinInitializer initializer = AppLovinInitializer.INSTANCE;
                return "Sdk was possibly initialized outside of X3M.";
            }
            case 17: {
                AppLovinInitializer initializer = AppLovinInitializer.INSTANCE;
                return "Init Applovin Sdk";
            }
            case 18:
                return MaxDebuggerUtilsKt.showDebuggerMessage();
            case 19:
                return MaxDebuggerUtilsKt.debuggerUnavailableMessage();
            // From here on each branch returns a constant, so these kinds touch no other class.
            case 20:
                return "Initialization success";
            case 21:
                return "onInneractiveSuccessfulAdRequest: spot not ready";
            case 22:
                return "onAdImpression";
            case 23:
                return "onAdDismissedFullScreenContent";
            case 24:
                return "onAdClicked";
            case 25:
                return "onAdShowedFullScreenContent";
            case 26:
                return "Adapter load() called";
            case 27:
                return "Adapter show() called";
            case 28:
                return "Adapter destroy() called";
            // The default branch catches kind 29 and every value outside 0 to 28.
            default:
                return "onUserEarnedReward";
        }
    }
}
