package com.drabenex.xmediator.core.api;

import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary;
import com.drabenex.xmediator.core.api.entities.LoadError;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.cmp.CMPError;
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService;
import com.drabenex.xmediator.core.domain.cmp.ConsentGatherer;
import com.drabenex.xmediator.core.domain.mediation.ConfigurableMediationNetwork;
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry;
import com.drabenex.xmediator.core.domain.native_.NativeRenderConfiguration;
import com.drabenex.xmediator.core.utils.logging.loggers.RemoteLoggerV2;
import com.drabenex.xmediator.mediation.applovin.internal.AdapterInitializer;
import com.drabenex.xmediator.mediation.google_ads.internal.AdEventUtils;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerAdapter;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBannerAdapter;
import com.drabenex.xmediator.mediation.melvelix.interstitial.MelveLixInterstitialAdapter;
import com.drabenex.xmediator.mediation.melvelix.rewarded.MelveLixRewardedAdapter;
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter;
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SAdapter;
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SAdapter;
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter;
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter;
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackVideoBidderAdapter;
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackBannerAdapter;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.ResponseInfo;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.unity3d.mediation.LevelPlayInitError;
import com.weldedor.android.xmediator.core.internal.ApiError;
import com.weldedor.android.xmediator.core.internal.BannerLoadResult;
import com.weldedor.android.xmediator.core.internal.NamedCode;
import com.weldedor.android.xmediator.core.internal.NativeShowConfiguration;

import io.bidmachine.g1_2;

import java.util.Date;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * Defers building a value, mostly message text, from a single untyped argument until invoke() is
 * called. The type code given at construction decides how the argument is cast and which formatter
 * runs. Codes 0–12 hand the cast argument to static helpers on Banner, Native, user properties,
 * consent, registry and logger classes. Codes 13–29 and above build strings inline from fields of
 * mediation adapters and SDK status objects. Keeping the work inside invoke() lets a caller pass a
 * supplier without paying for string building unless the value is requested, and one class serves
 * every argument kind.
 */
public final class ObjectMessageSupplier implements Function0 {
    public final Object argument;
    public final int type;

    /**
     * The argument must match the class its type expects. A mismatch throws ClassCastException
     * only when invoke() runs, not here. A null argument passes the cast, but the inline cases
     * that read its fields then throw NullPointerException.
     */
    public ObjectMessageSupplier(Object argument, int type) {
        this.type = type;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // These locals are declared once and assigned only inside the cases that use them.
        ResponseInfo responseInfo;
        ResponseInfo responseInfo2;
        ResponseInfo responseInfo3;
        Object valueOf;
        Object valueOf2;
        switch (this.type) {
            case 0:
                return Banner.a((BannerAdapter) this.argument);
            case 1:
                return Banner.b((BannerLoadResult) this.argument);
            case 2:
                return Banner.b((LoadError) this.argument);
            case 3:
                return Banner.b((ApiError) this.argument);
            case 4:
                return Native.a((NativeRenderConfiguration) this.argument);
            case 5:
                // Embeds the configuration's layout, giving for a layout value L the text "Show
                // autorefresh success. { layout: L }".
                return "Show autorefresh success. { layout: " + ((NativeShowConfiguration) this.argument).configuration.getLayout() + " }";
            case 6:
                return UserPropertiesService.setInstallDateMessage((Date) this.argument);
            case 7:
                return UserPropertiesService.setPurchaseSummaryMessage((InAppPurchaseSummary) this.argument);
            case 8:
                return CMPProviderService.a((CMPError.ShowPrivacyFormFailed) this.argument);
            case 9:
                return ConsentGatherer.automationCompleteMessage((NamedCode) this.argument);
            case 10:
                return ConsentGatherer.notifyConsentFormShown((ConsentGatherer) this.argument);
            case 11:
                return MediationNetworkRegistry.describeRegisteredPlugin((ConfigurableMediationNetwork) this.argument);
            case 12:
                return RemoteLoggerV2.awaitEntry((RemoteLoggerV2) this.argument);
            case 13:
                return "adFailedToDisplay: " + ((AppLovinAdViewDisplayErrorCode) this.argument).name();
            case 14:
                Set disabledNetworks = (Set) this.argument;
                Object initializer = AdapterInitializer.INSTANCE;
                // The set is rendered by its own toString. For a standard Java set holding a and
                // b, that gives "disabling adapters: [a, b]".
                return "disabling adapters: " + disabledNetworks;
            case 15:
                AudienceNetworkAds.InitResult initResult = (AudienceNetworkAds.InitResult) this.argument;
                // Appends the result's message and then its full toString, so the message may
                // appear twice in the text.
                return "Initialization: error " + initResult.getMessage() + " " + initResult + ".";
            case 16:
                // Cases 16–18 share one pattern. A missing adView yields a null ResponseInfo,
                // which is still passed to describeLoaded rather than skipped.
                BaseAdView baseAdView = ((GoogleAdsBannerAdapter) this.argument).adView;
                if (baseAdView != null) {
                    responseInfo = baseAdView.getResponseInfo();
                } else {
                    responseInfo = null;
                }
                return AdEventUtils.describeLoaded(responseInfo);
            case 17:
                BaseAdView baseAdView2 = ((GoogleAdsBannerBiddableAd) this.argument).adView;
                if (baseAdView2 != null) {
                    responseInfo2 = baseAdView2.getResponseInfo();
                } else {
                    responseInfo2 = null;
                }
                return AdEventUtils.describeLoaded(responseInfo2);
            case 18:
                BaseAdView baseAdView3 = ((GoogleBannerAdapter) this.argument).adView;
                if (baseAdView3 != null) {
                    responseInfo3 = baseAdView3.getResponseInfo();
                } else {
                    responseInfo3 = null;
                }
                return AdEventUtils.describeLoaded(responseInfo3);
            case 19:
                return "MelveLix SDK failed to initialize: " + ((LevelPlayInitError) this.argument);
            case 20:
                MelveLixInterstitialAdapter melveLixInterstitialAdapter = (MelveLixInterstitialAdapter) this.argument;
                // The hash code tells adapter instances apart in the text. For hash 123, params P
                // and pooled true, the result is "~Interstitial 123 called onLoad with params: P
                // (reuse=true)".
                return new StringBuilder("~Interstitial ").append(melveLixInterstitialAdapter.hashCode()).append(" called onLoad with params: ").append(melveLixInterstitialAdapter.loadParams).append(" (reuse=").append(melveLixInterstitialAdapter.pooled).append(')').toString();
            case 21:
                MelveLixRewardedAdapter melveLixRewardedAdapter = (MelveLixRewardedAdapter) this.argument;
                // Same layout as case 20, but with a "#Rewarded" prefix and the reuse value taken
                // from usePooledAd.
                return new StringBuilder("#Rewarded ").append(melveLixRewardedAdapter.hashCode()).append(" called onLoad with params: ").append(melveLixRewardedAdapter.loadParams).append(" (reuse=").append(melveLixRewardedAdapter.usePooledAd).append(')').toString();
            case 22:
                return "Initialization: error " + ((MolocoInitStatus) this.argument).getDescription();
            case 23:
                PangleBannerC2SAdapter pangleBannerC2SAdapter = (PangleBannerC2SAdapter) this.argument;
                int id = PangleBannerC2SAdapter.ID;
                // Cases 23–25 return fixed text that does not vary with the adapter, though a
                // wrong argument type still fails the cast.
                return "Banner: onLoad";
            case 24:
                PangleInterstitialC2SAdapter pangleInterstitialC2SAdapter = (PangleInterstitialC2SAdapter) this.argument;
                int id2 = PangleInterstitialC2SAdapter.ID;
                return "Interstitial: onAdLoaded";
            case 25:
                PangleRewardedC2SAdapter pangleRewardedC2SAdapter = (PangleRewardedC2SAdapter) this.argument;
                int id3 = PangleRewardedC2SAdapter.ID;
                return "Rewarded: onAdLoaded";
            case 26:
                StackBannerBidderAdapter stackBannerBidderAdapter = (StackBannerBidderAdapter) this.argument;
                // Joins the bid slot's id and type with '-'. For id 7 and type T, the result is
                // "onRequestExpired: Banner 7-T", and only this banner case carries the word
                // "Banner".
                return "onRequestExpired: Banner " + stackBannerBidderAdapter.bidSlot.getBidID() + "-" + stackBannerBidderAdapter.bidSlot.getBidType();
            case 27:
                StackInterstitialBidderAdapter stackInterstitialBidderAdapter = (StackInterstitialBidderAdapter) this.argument;
                // Cases 27 and 28 use the same format without a format label, so interstitial and
                // video expiries read identically.
                return "onRequestExpired: " + stackInterstitialBidderAdapter.bidSlot.getBidID() + "-" + stackInterstitialBidderAdapter.bidSlot.getBidType();
            case 28:
                StackVideoBidderAdapter stackVideoBidderAdapter = (StackVideoBidderAdapter) this.argument;
                return "onRequestExpired: " + stackVideoBidderAdapter.bidSlot.getBidID() + "-" + stackVideoBidderAdapter.bidSlot.getBidType();
            default:
                // Reached for code 29 and for any other value not listed above. The auction result
                // is fetched separately for each half of the text.
                StackBannerAdapter stackBannerAdapter = (StackBannerAdapter) this.argument;
                StringBuilder append = new StringBuilder().append("onAdExpired: ");
                Object auctionResult = stackBannerAdapter.bannerRequest.getAuctionResult();
                if (auctionResult != null) {
                    // When the auction result is null, StringBuilder.append(Object) writes "null",
                    // so the text becomes "onAdExpired: null-null".
                    valueOf = ((g1_2) auctionResult).i;
                } else {
                    valueOf = null;
                }
                StringBuilder append2 = append.append(valueOf).append('-');
                Object auctionResult2 = stackBannerAdapter.bannerRequest.getAuctionResult();
                if (auctionResult2 != null) {
                    valueOf2 = ((g1_2) auctionResult2).a;
                } else {
                    valueOf2 = null;
                }
                // The two fields are separated by a '-' appended between them.
                return append2.append(valueOf2).toString();
        }
    }

}
