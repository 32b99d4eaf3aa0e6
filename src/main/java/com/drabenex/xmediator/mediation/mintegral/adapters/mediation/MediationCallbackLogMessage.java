/*
 * Holds a kind and two untyped values and, on invoke(), casts them to the types that branch
 * expects and returns that branch's result. Kinds 0 to 4 build callback texts in place from
 * Mintegral handlers, Pangle reward items and a Unity Ads initialization error. Kinds from 5
 * upward forward both values to a static method of another class and return its result unchanged.
 * The constructor checks nothing, so each kind must be paired with values of the matching types,
 * or invoke() throws ClassCastException.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.mediation;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.p0_2;
import androidx.lifecycle.Lifecycle;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SRender;
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleRewardedAdapter;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.strategy.base.NonBidAdHandler;
import com.moloco.sdk.internal.D;
import com.moloco.sdk.internal.publisher.y_2;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.moloco.sdk.publisher.MolocoInitializationListener;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.U$a;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.U$a$a;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.U$b;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c0_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.e0_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.e_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.l_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.l_2$b$a;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.w_2$a;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.core.domain.attribution.AndroidAttribution;
import com.unity3d.services.core.di.UnityAdsModule;
import com.weldedor.android.xmediator.core.api.BannerAds;
import com.weldedor.android.xmediator.core.banner.BannerAd;
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen;
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI;
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.DefaultHealthCheckAnalyzer;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.DefaultHealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitMainMenuFragment;
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI;
import com.weldedor.android.xmediator.core.internal.AdRequest2;
import com.weldedor.android.xmediator.core.internal.BannerImpressionError;
import com.weldedor.android.xmediator.core.internal.FullscreenEvent;
import com.weldedor.android.xmediator.core.internal.FullscreenEventDetector;
import com.weldedor.android.xmediator.core.internal.ImpressionError;
import com.weldedor.android.xmediator.core.internal.ImpressionNotifier;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MediationCallbackLogMessage implements Function0 {
    // Selects which call invoke() makes with the two captured values.
    public final int kind;
    /**
     * Cast per branch to the receiver or first argument, for example the adapter in kinds 0 to 3
     * or the View in kinds 5, 7, 13 and 14.
     */
    public final Object first;
    /**
     * Cast per branch to the second operand, for example the MBridgeIds in kinds 0 and 1 or the
     * PAGRewardItem in kinds 2 and 3.
     */
    public final Object second;

    /**
     * Takes the kind first, unlike the other message classes here, which take it last; swapping
     * the order of the arguments at a call site would not compile, because kind is an int.
     */
    public MediationCallbackLogMessage(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The interstitial handler is read and null-checked twice. With no handler and ids
                // X, the text is onResourceLoadSuccess creativeId null requestId: null for X
                // instead of an exception.
                InterstitialMediationCustomAdapter interstitialMediationCustomAdapter = (InterstitialMediationCustomAdapter) this.first;
                MBridgeIds mBridgeIds = (MBridgeIds) this.second;
                StringBuilder sb = new StringBuilder("onResourceLoadSuccess creativeId ");
                NonBidAdHandler nonBidAdHandler = interstitialMediationCustomAdapter.interstitialHandler;
                StringBuilder builder = sb.append(nonBidAdHandler != null ? nonBidAdHandler.getCreativeIdWithUnitId() : null).append(" requestId: ");
                NonBidAdHandler nonBidAdHandler2 = interstitialMediationCustomAdapter.interstitialHandler;
                return builder.append(nonBidAdHandler2 != null ? nonBidAdHandler2.getRequestId() : null).append(" for ").append(mBridgeIds).toString();
            case 1:
                // Mirrors kind 0 but reads rewardVideoHandler and starts with onVideoLoadSuccess,
                // so a missing handler again prints null for both ids.
                RewardedMediationCustomAdapter rewardedMediationCustomAdapter = (RewardedMediationCustomAdapter) this.first;
                MBridgeIds mBridgeIds2 = (MBridgeIds) this.second;
                StringBuilder sb2 = new StringBuilder("onVideoLoadSuccess creativeId ");
                NonBidAdHandler nonBidAdHandler3 = rewardedMediationCustomAdapter.rewardVideoHandler;
                StringBuilder builder2 = sb2.append(nonBidAdHandler3 != null ? nonBidAdHandler3.getCreativeIdWithUnitId() : null).append(" requestId: ");
                NonBidAdHandler nonBidAdHandler4 = rewardedMediationCustomAdapter.rewardVideoHandler;
                return builder2.append(nonBidAdHandler4 != null ? nonBidAdHandler4.getRequestId() : null).append(" for ").append(mBridgeIds2).toString();
            case 2:
                PangleRewardedC2SRender pangleRewardedC2SRender = (PangleRewardedC2SRender) this.first;
                // The reward item may be null here. The amount is boxed with Integer.valueOf so
                // the conditional can yield null, giving tag: onUserEarnedReward null null.
                PAGRewardItem pAGRewardItem = (PAGRewardItem) this.second;
                StringBuilder sb3 = new StringBuilder();
                StringBuilder sb4 = sb3.append(pangleRewardedC2SRender.tag).append(": onUserEarnedReward ");
                return sb4.append(pAGRewardItem != null ? pAGRewardItem.getRewardName() : null).append(' ').append(pAGRewardItem != null ? Integer.valueOf(pAGRewardItem.getRewardAmount()) : null).toString();
            case 3:
                PangleRewardedAdapter pangleRewardedAdapter = (PangleRewardedAdapter) this.first;
                // Unlike kind 2, the item is dereferenced directly, so a null PAGRewardItem throws
                // NullPointerException when invoke() runs.
                PAGRewardItem pAGRewardItem2 = (PAGRewardItem) this.second;
                return pangleRewardedAdapter.tag + ": onUserEarnedReward " + pAGRewardItem2.getRewardName() + " " + pAGRewardItem2.getRewardAmount();
            case 4:
                // The first value is the Unity Ads error and the second is a plain String. Error e
                // with text bad gives initialization failed with error e -> bad.
                UnityAds.UnityAdsInitializationError unityAdsInitializationError = (UnityAds.UnityAdsInitializationError) this.first;
                return "initialization failed with error " + unityAdsInitializationError + " -> " + ((String) this.second);
            case 5:
                // From this branch on, each case only casts and delegates, so the cast types
                // listed are the contract for what each kind must capture.
                return D.a((View) this.first, (D) this.second);
            case 6:
                return y_2.b((MolocoInitializationListener) this.first, (MolocoInitStatus) this.second);
            case 7:
                return U$a.a((View) this.first, (U$a$a) this.second);
            case 8:
                return U$b.a((Lifecycle) this.first, (c0_2) this.second);
            case 9:
                // Here the first value is a String and the second is an instance of the same
                // templates.ad.a_2 class that owns the called method.
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a_2.a((String) this.first,
                        (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a_2) this.second);
            case 10:
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.a_2.a((Function1) this.first, (String) this.second);
            case 11:
                // The second value is itself a Function0 and is passed on as is; this class never
                // calls it.
                return e_2.a((e_2) this.first, (Function0) this.second);
            case 12:
                // Both values come from the vast.e_2 class: an instance of it and an instance of
                // its nested a_2.
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e_2.a((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e_2) this.first,
                        (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e_2.a_2) this.second);
            case 13:
                return l_2$b$a.a((View) this.first, (l_2) this.second);
            case 14:
                return w_2$a.a((View) this.first, (e0_2) this.second);
            case 15:
                // The second value is again a Function0, forwarded without being called here.
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.b_2.a((p0_2) this.first,
                        (Function0) this.second);
            case 16:
                // Kinds 16 and 17 both take a Context, but in different positions: second for kind
                // 16 and first for kind 17.
                return AndroidAttribution.a((AndroidAttribution) this.first, (Context) this.second);
            case 17:
                return UnityAdsModule.c((Context) this.first, (String) this.second);
            case 18:
                // Kinds 18 to 29 target the core banner, debugging suite, impression and
                // fullscreen classes, and argument order varies between them.
                return BannerAds.logMessage((String) this.first, (Banner.Size) this.second);
            case 19:
                return BannerAd.impressionErrorMessage((BannerAd) this.first, (BannerImpressionError) this.second);
            case 20:
                // This branch passes the AdRequest2 before the BannerAd, whereas kind 19 passes
                // the BannerAd first, so the two branches are not interchangeable.
                return BannerAd.impressionLogMessage((AdRequest2) this.first, (BannerAd) this.second);
            case 21:
                return BannerEventNotifier.dispatchClicked((BannerEventNotifier) this.first, (String) this.second);
            case 22:
                return DeveloperSettingsScreen.refreshMemoryStatus((DeveloperSettingsScreen) this.first, (View) this.second);
            case 23:
                return ViewerEventView.bindDate((ViewerEventView) this.first, (ViewerEventUI) this.second);
            case 24:
                // Kinds 24 and 25 both take a raw List first; the element type is not checked by
                // the cast.
                return DefaultHealthCheckAnalyzer.buildAnalysisMessage((List) this.first, (DefaultHealthCheckAnalyzer) this.second);
            case 25:
                return DefaultHealthCheckCollector.analysisSummary((List) this.first, (LinkedHashMap) this.second);
            case 26:
                return LoomitMainMenuFragment.onResetABTestConfirmed((LoomitMainMenuFragment) this.first, (ForcedABTestUI) this.second);
            case 27:
                // As in kinds 11 and 15, the captured Function0 is handed over without being
                // invoked by this class.
                return ImpressionNotifier.describeLog((ImpressionNotifier) this.first, (Function0) this.second);
            case 28:
                return ImpressionNotifier.describeError((ImpressionNotifier) this.first, (ImpressionError) this.second);
            default:
                // Any kind from 29 upward, and any negative kind, lands here, so both values must
                // then be a FullscreenEventDetector and a FullscreenEvent.
                return FullscreenEventDetector.showEventMessage((FullscreenEventDetector) this.first, (FullscreenEvent) this.second);
        }
    }
}
