/*
 * Wraps one boolean and a case number so that a log line about that flag is built only when
 * invoke() is called, not when the thunk is created. The constructor stores both values. invoke()
 * switches on kind and does one of two things: it passes a fixed prefix and the flag to m0.m, or
 * it hands the flag to a static message builder on another class. The result is returned as
 * Object, as Function0 requires, and nothing is cached, so each call builds the text again.
 */
package com.drabenex.xmediator.core.api;

import androidx.datastore.preferences.protobuf.m0;

import com.drabenex.xmediator.core.domain.cmp.CMPProviderService;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer;
import com.drabenex.xmediator.mediation.melvelix.utils.MelveLixConsentUtils;
import com.unity3d.ads.adplayer.WebViewAdPlayer;
import com.weldedor.android.xmediator.core.api.AppOpenAds;
import com.weldedor.android.xmediator.core.api.InterstitialAds;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.badge.DefaultHealthCheckBadgeNotifier;
import com.weldedor.android.xmediator.core.internal.ServiceLocator;
import com.weldedor.android.xmediator.core.internal.BannerVisibilityLogger;
import com.weldedor.android.xmediator.core.internal.ViewabilityTrackingView;

import kotlin.jvm.functions.Function0;

public final class ConsentAndLogThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    /**
     * The flag shown in the message; every case reads it and none changes it.
     */
    public final boolean value;

    /**
     * Takes the flag first and the case number second, the reverse of the field assignment order,
     * so callers must mind the argument order.
     */
    public ConsentAndLogThunk(boolean value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Any kind outside 0 to 28, negative values included, falls through to the ServiceLocator
        // message in default, so an unknown number does not throw here.
        switch (this.kind) {
            case 0:
                // For kind 0 with value true, m0.m receives the prefix "Retry connectivity
                // changed: online=" and true.
                return m0.m("Retry connectivity changed: online=", this.value);
            case 1:
                return Native.flagMessage(this.value);
            case 2:
                return CMPProviderService.consentFlagMessage(this.value);
            case 3: {
                AppLovinInitializer initializer = AppLovinInitializer.INSTANCE;
                return m0.m("Setting setDoNotSell with value: ", this.value);
            }
            // Kinds 4 and 7 use the prefix without a colon after "Result", while kinds 5, 6, 8 and
            // 9 use the one with it; all six pass the same flag.
            case 4:
                return m0.m("Adapter isReady() called - Result ", this.value);
            case 5:
                return m0.m("Adapter isReady() called - Result: ", this.value);
            case 6:
                return m0.m("Adapter isReady() called - Result: ", this.value);
            case 7:
                return m0.m("Adapter isReady() called - Result ", this.value);
            case 8:
                return m0.m("Adapter isReady() called - Result: ", this.value);
            case 9:
                return m0.m("Adapter isReady() called - Result: ", this.value);
            // Kinds 10 to 12 report three MelveLix consent settings (device id opt-out,
            // do-not-sell and child-directed), each with the same flag.
            case 10: {
                MelveLixConsentUtils consentUtils = MelveLixConsentUtils.INSTANCE;
                return m0.m("Setting isDeviceIdOptOut: ", this.value);
            }
            case 11: {
                MelveLixConsentUtils consentUtils = MelveLixConsentUtils.INSTANCE;
                return m0.m("Setting doNotSell: ", this.value);
            }
            case 12: {
                MelveLixConsentUtils consentUtils = MelveLixConsentUtils.INSTANCE;
                return m0.m("Setting isChildDirected: ", this.value);
            }
            // Kinds 13 to 28 leave the whole wording to a static builder on another class, which
            // receives only the flag.
            case 13:
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.m_2.a(this.value);
            case 14:
                return WebViewAdPlayer.a(this.value);
            case 15:
                return WebViewAdPlayer.k(this.value);
            case 16:
                return WebViewAdPlayer.d(this.value);
            case 17:
                return AppOpenAds.flagMessage(this.value);
            case 18:
                return InterstitialAds.flagMessage(this.value);
            case 19:
                return RewardedAds.flagMessage(this.value);
            case 20:
                return DeveloperSettingsHelper.settingMessage(this.value);
            case 21:
                return m0.m("Ad Simulation enabled saved to DataStore: ", this.value);
            case 22:
                return m0.m("Memory monitor enabled saved to DataStore: ", this.value);
            case 23:
                return DeveloperSettingsScreen.toggleMessage(this.value);
            case 24:
                return DeveloperSettingsScreen.toggleStateMessage(this.value);
            case 25:
                return DefaultHealthCheckBadgeNotifier.badgeMessage(this.value);
            case 26:
                return DefaultHealthCheckBadgeNotifier.badgeStateMessage(this.value);
            case 27:
                return ViewabilityTrackingView.flagMessage(this.value);
            case 28:
                return BannerVisibilityLogger.visibilityMessage(this.value);
            default:
                return ServiceLocator.flagMessage(this.value);
        }
    }
}
