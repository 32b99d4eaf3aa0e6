/*
 * Produces one log or description string from a single untyped target, with the index deciding
 * both how target is cast and which message is built. Indices 0 and 1 describe an expired
 * interstitial or rewarded Stack ad from its auction result. Indices 2 to 5 format Unity
 * load-option, banner and show-option details. The rest pass the cast target to a static function
 * of another class and return its result, so callers must pair each index with a target of the
 * matching type.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation;

import androidx.compose.runtime.p0_2;

import com.drabenex.xmediator.mediation.unity.AdLoadOptionsResolver;
import com.drabenex.xmediator.mediation.unity.UnityFullscreenAdapter;
import com.drabenex.xmediator.mediation.unity.utils.IdsInUse;
import com.ironsource.K2;
import com.ironsource.Kc;
import com.ironsource.Ub;
import com.ironsource.ic;
import com.ironsource.p6_2;
import com.moloco.sdk.acm.services.g;
import com.moloco.sdk.adapter.AndroidDeviceInfoService;
import com.moloco.sdk.internal.MolocoLogger;
import com.moloco.sdk.internal.b_2;
import com.moloco.sdk.internal.ortb.model.e_2;
import com.moloco.sdk.internal.publisher.nativead.d_2;
import com.moloco.sdk.internal.services.i_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.G;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.H;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.K;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.b_2$a;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c_2$a;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.b_2$c$a$a;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.l_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.z_2;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

import io.bidmachine.g1_2;

import kotlin.jvm.functions.Function0;

import lh.c_2;

public final class StackAdEventMessage implements Function0 {
    // Selects both the type of target and the message built from it.
    public final int index;
    /**
     * Typed as Object; a target that does not match the index throws ClassCastException when
     * invoke runs, not at construction.
     */
    public final Object target;

    /**
     * The target comes first and the index second, and neither is checked here.
     */
    public StackAdEventMessage(Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Never reassigned; it stands in for a missing auction result in the second half of cases
        // 0 and 1.
        String none = null;
        switch (this.index) {
            case 0:
                {
                    StackInterstitialAdapter stackInterstitialAdapter = (StackInterstitialAdapter) this.target;
                    StringBuilder sb = new StringBuilder("onAdExpired: ");
                    // getAuctionResult is called separately for each field, and either call
                    // returning null makes that half print as null. Example: with no auction
                    // result the text is "onAdExpired: null-null".
                    c_2 auctionResult = stackInterstitialAdapter.interstitialRequest.getAuctionResult();
                    // The result is cast to g1_2 to read i and a, so an auction result of any
                    // other c_2 type throws ClassCastException.
                    StringBuilder sb1 = sb.append(auctionResult != null ? ((g1_2) auctionResult).i : null).append('-');
                    c_2 auctionResult2 = stackInterstitialAdapter.interstitialRequest.getAuctionResult();
                    return sb1.append(auctionResult2 != null ? ((g1_2) auctionResult2).a : none).toString();
                }
            case 1:
                {
                    // Same as case 0, but reading the rewarded adapter's request.
                    StackRewardedAdapter stackRewardedAdapter = (StackRewardedAdapter) this.target;
                    StringBuilder sb2 = new StringBuilder("onAdExpired: ");
                    c_2 auctionResult3 = stackRewardedAdapter.rewardedRequest.getAuctionResult();
                    StringBuilder sb3 = sb2.append(auctionResult3 != null ? ((g1_2) auctionResult3).i : null).append('-');
                    c_2 auctionResult4 = stackRewardedAdapter.rewardedRequest.getAuctionResult();
                    return sb3.append(auctionResult4 != null ? ((g1_2) auctionResult4).a : none).toString();
                }
            case 2:
                // A null unityRequestId prints as null.
                return "createAdLoadOptions: " + ((AdLoadOptionsResolver) this.target).unityRequestId;
            case 3:
                return "onBannerLoaded: placementId: " + ((BannerView) this.target).getPlacementId();
            case 4:
                // Passes a builder holding the prefix, the error message and a space character to
                // a0.c_2.q and returns its result.
                return a0.c_2.q(new StringBuilder("onBannerFailedToLoad: "), ((BannerErrorInfo) this.target).errorMessage, ' ');
            case 5:
                {
                    UnityFullscreenAdapter unityFullscreenAdapter = (UnityFullscreenAdapter) this.target;
                    IdsInUse idsInUse = UnityFullscreenAdapter.idsInUse;
                    return "createAdShowOptions: " + unityFullscreenAdapter.instanceId;
                }
            case 6:
                // From here on, each case casts target to the type its static call takes and
                // returns that call's result unchanged.
                return K2.P((K2) this.target);
            case 7:
                return Kc.c((Kc) this.target);
            case 8:
                return Ub.a1((Ub) this.target);
            case 9:
                return ic.M((ic) this.target);
            case 10:
                return p6_2.U((p6_2) this.target);
            case 11:
                return g.a((g) this.target);
            case 12:
                return AndroidDeviceInfoService.a((AndroidDeviceInfoService) this.target);
            case 13:
                return MolocoLogger.b_2.a((MolocoLogger.b_2) this.target);
            case 14:
                return b_2.a((b_2) this.target);
            case 15:
                return com.moloco.sdk.internal.ilrd.a_2.a((com.moloco.sdk.internal.ilrd.a_2) this.target);
            // Cases 16 and 17 both call d_2.a, but 16 passes an e_2 target and 17 a d_2 target, so
            // the two cases select different overloads.
            case 16:
                return d_2.a((e_2) this.target);
            case 17:
                return d_2.a((d_2) this.target);
            case 18:
                return com.moloco.sdk.internal.publisher.nativead.model.d_2.a((com.moloco.sdk.internal.publisher.nativead.model.d_2) this.target);
            case 19:
                return i_2.a((i_2) this.target);
            case 20:
                return G.d((G) this.target);
            case 21:
                return H.g((H) this.target);
            case 22:
                return K.f((K) this.target);
            case 23:
                return b_2$a.a((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.b_2) this.target);
            case 24:
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a_2.c((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a_2) this.target);
            case 25:
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2.a((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2) this.target);
            case 26:
                return c_2$a.a((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c_2) this.target);
            // Target is cast to p0_2 here, not to the class whose function is called.
            case 27:
                return b_2$c$a$a.a((p0_2) this.target);
            case 28:
                return l_2.a((l_2) this.target);
            // Any index above 28, and any negative index, lands here and casts target to z_2.
            default:
                return z_2.c((z_2) this.target);
        }
    }
}
