/*
 * Packs many one-argument lambdas into one Function1 class. The constructor fixes caseIndex, and
 * invoke casts its single argument to the type the chosen branch needs, then returns whatever the
 * static target returns. The branches span crash delivery setup, report serialization, HTTP
 * configuration, ad renderer semantics, event handlers and mediation callbacks. caseIndex is
 * final, so an instance never changes branch, and a wrong argument type throws ClassCastException
 * at the cast.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.datastore.core.CorruptionException;

import com.drabenex.xmediator.core.api.entities.MediationResult;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;
import com.moloco.sdk.internal.HttpRequestData;
import com.moloco.sdk.internal.error.crash.model.CrashReportSerializer;
import com.moloco.sdk.internal.http.HttpClientProvider;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.WatermarkOverlay;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.MraidError;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.VastError;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.HtmlSource;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidCommands;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.fullscreen.FullscreenWebviewActivity;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdBadge;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.UiElements;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.UiLabels;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.CountdownTimer;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.CustomCountdownTimer;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.RewardedCountdownTimer;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastProcessor;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastAdModel;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastRenderer;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastControls;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.types.MolocoServiceEvent;
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay;
import com.unity3d.ads.core.data.datasource.UniversalRequestDataStoreProvider;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;
import com.weldedor.android.xmediator.core.api.XMediatorAds;
import com.weldedor.android.xmediator.core.banner.BannerAd;
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositoryConfigurationView;
import com.weldedor.android.xmediator.core.internal.AdSpotType;

import io.ktor.client.plugins.n0_2;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that dispatches on {@code caseIndex} to one of several static handlers.
 */
public final class SwitchFunction1 implements Function1 {
    public final int caseIndex;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each index from 0 to 28 selects exactly one branch.
        switch (this.caseIndex) {
            case 0:
                // Branches 0 and 1 both take a Context and reach CrashDeliveryProvider, through
                // build and provide respectively.
                return CrashDeliveryProvider.build((Context) obj);
            case 1:
                return CrashDeliveryProvider.provide((Context) obj);
            case 2:
                // Branches 2 and 4 accept the same zk.e_2 argument type but forward it to
                // different targets.
                return CrashReportSerializer.serialize((zk.e_2) obj);
            case 3:
                return HttpClientProvider.configure((n0_2) obj);
            case 4:
                return HttpRequestData.build((zk.e_2) obj);
            case 5:
                // This branch passes a fixed tag string plus the semantics receiver. The same
                // pattern repeats in branches 13, 15 to 20 and 22, so a new tag needs a new
                // branch.
                return WatermarkOverlay.createOverlay("Watermark Overlay", (SemanticsPropertyReceiver) obj);
            case 6:
                return HtmlSource.load((File) obj);
            case 7:
                // Branches 7 and 8 both accept a MolocoServiceEvent. The index alone decides
                // whether MraidActivity or its nested Events handler receives it.
                return MraidActivity.handleEvent((MolocoServiceEvent) obj);
            case 8:
                return MraidActivity.Events.handleEvent((MolocoServiceEvent) obj);
            case 9:
                // Branches 9 and 14 take a raw String, so the caller must pass text rather than a
                // parsed object.
                return MraidCommands.parse((String) obj);
            case 10:
                return MraidCommands.handleError((MraidError) obj);
            case 11:
                // Branches 11 and 24 both take an OnBackPressedCallback and hand it to different
                // fullscreen targets.
                return FullscreenWebviewActivity.register((androidx.activity.OnBackPressedCallback) obj);
            case 12:
                return UiElements.create((d0.d_2) obj);
            case 13:
                return AdBadge.createBadge("Ad Badge", (SemanticsPropertyReceiver) obj);
            case 14:
                return UiLabels.Factory.create((String) obj);
            case 15:
                return RewardedCountdownTimer.createTimer("rewarded_countdown_timer", (SemanticsPropertyReceiver) obj);
            case 16:
                return RewardedCountdownTimer.createCustomTimer("rewarded_countdown_timer_custom", (SemanticsPropertyReceiver) obj);
            case 17:
                // The tags here and in branches 17 to 20 differ for each timer element, so
                // swapping indexes would attach the wrong tag.
                return CustomCountdownTimer.createText("custom_countdown_timer_text", (SemanticsPropertyReceiver) obj);
            case 18:
                return CustomCountdownTimer.createContainer("custom_timer_container", (SemanticsPropertyReceiver) obj);
            case 19:
                return CountdownTimer.createContainer("timer_container", (SemanticsPropertyReceiver) obj);
            case 20:
                return CountdownTimer.createText("countdown_timer_text", (SemanticsPropertyReceiver) obj);
            case 21:
                return VastProcessor.create((VastAdModel) obj);
            case 22:
                return VastControls.MuteButton.Semantics.createButton("mute_button", (SemanticsPropertyReceiver) obj);
            case 23:
                return VastRenderer.Errors.handleError((VastError) obj);
            case 24:
                return FullScreenWebViewDisplay.d((androidx.activity.OnBackPressedCallback) obj);
            case 25:
                return UniversalRequestDataStoreProvider.b((CorruptionException) obj);
            case 26:
                return ServiceProvider.D1((ServicesRegistry) obj);
            case 27:
                // Branches 27 and 28 forward a mediation result and an adapter expiration record
                // to XMediatorAds and BannerAd respectively.
                return XMediatorAds.onMediationResult((MediationResult) obj);
            case 28:
                return BannerAd.onAdapterExpired((AdapterExpirationInfo) obj);
            default:
                // This is also the catch-all for every index outside 0 to 28, including negative
                // ones. A mistyped index therefore throws ClassCastException here unless the
                // argument happens to be an AdSpotType.
                return AdRepositoryConfigurationView.toLabel((AdSpotType) obj);
        }
    }

    /**
     * The index is the only state, so callers choose the behavior solely by this number.
     */
    public SwitchFunction1(int caseIndex) {
        this.caseIndex = caseIndex;
    }
}
