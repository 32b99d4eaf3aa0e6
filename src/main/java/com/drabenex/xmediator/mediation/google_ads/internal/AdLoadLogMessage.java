/*
 * Builds the text of one adapter-event log message only when invoke is called, so formatting costs
 * nothing unless the message is requested. Kind selects the message and fixes what subject and
 * detail must hold. Each case casts them to its own types, so a mismatched pair throws
 * ClassCastException. Some cases return a plain string, and others pass their text to the
 * adapter's describe or formatLogMessage. Load-error cases delegate to
 * AdEventUtils.describeLoadError with the LoadAdError and the adapter's loadParams.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import android.content.Context;

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.mediation.melvelix.banner.MelveLixBannerAdapter;
import com.drabenex.xmediator.mediation.melvelix.interstitial.MelveLixInterstitialAdapter;
import com.drabenex.xmediator.mediation.melvelix.nativead.MelveLixNativeAdapter;
import com.drabenex.xmediator.mediation.melvelix.rewarded.MelveLixRewardedAdapter;
import com.drabenex.xmediator.mediation.mintegral.MintegralBannerAdapter;
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.InterstitialBidderCustomAdapter;
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.RewardedBidderCustomAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.strategy.base.BidAdHandler;
import com.mbridge.msdk.system.MBridgeSDKImpl;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.rewarded.LevelPlayReward;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;

public final class AdLoadLogMessage implements Function0 {
    // Selects which log message this instance builds
    public final int kind;
    /**
     * Primary object of the event, such as the adapter, ad, load error or reward, with its type
     * set by the case that casts it.
     */
    public final Object subject;
    /**
     * Secondary object that completes the message, such as an AdValue, exception, error, ad info,
     * id set or Context.
     */
    public final Object detail;

    public AdLoadLogMessage(int i, Object subject, Object detail) {
        this.kind = i;
        this.subject = subject;
        this.detail = detail;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Nothing is cached, so each invoke re-runs the chosen case and rebuilds the string.
        switch (this.kind) {
            // Example: currency USD, precision type 1 and valueMicros 1500000 give "onPaidEvent:
            // currencyCode=USD, precisionType=1, valueMicros=1500000", which is then passed to
            // GoogleNativeAdapter.describe.
            case 0:
                GoogleNativeAdapter googleNativeAdapter = (GoogleNativeAdapter) this.subject;
                AdValue adValue2 = (AdValue) this.detail;
                return googleNativeAdapter.describe("onPaidEvent: currencyCode=" + adValue2.getCurrencyCode() + ", precisionType="
                        + adValue2.getPrecisionType() + ", valueMicros=" + adValue2.getValueMicros());
            // Cases 1 to 5, 10, 15, 16 and 17 differ only in the adapter class supplying
            // loadParams; the subject is always the LoadAdError.
            case 1:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsRewardedAdapter) this.detail).loadParams);
            case 2:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsAppOpenAdapter) this.detail).loadParams);
            case 3:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsBannerAdapter) this.detail).loadParams);
            case 4:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsBannerBiddableAd) this.detail).loadParams);
            case 5:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsInterstitialAdapter) this.detail).loadParams);
            // The set is printed through its toString, so the missing entries appear in the order
            // they were added.
            case 6:
                return ((GoogleNativeAdapter2) this.subject).formatLogMessage("Missing required components: " + ((LinkedHashSet) this.detail));
            // The Blocked error's getReason supplies the text after the colon.
            case 7:
                return ((GoogleNativeAdapter2) this.subject).formatLogMessage("Failed to load native ad: " + ((AdapterLoadError.Blocked) this.detail).getReason());
            // Same paid-event text as case 0, but routed through
            // GoogleNativeAdapter2.formatLogMessage instead of describe.
            case 8:
                GoogleNativeAdapter2 googleNativeAdapter2 = (GoogleNativeAdapter2) this.subject;
                AdValue adValue3 = (AdValue) this.detail;
                return googleNativeAdapter2.formatLogMessage("onPaidEvent: currencyCode=" + adValue3.getCurrencyCode() + ", precisionType="
                        + adValue3.getPrecisionType() + ", valueMicros=" + adValue3.getValueMicros());
            // Uses the exception's simple class name, so an IllegalStateException with message "x"
            // renders "Render view failed: Exception: IllegalStateException | message x"; a null
            // message prints as null.
            case 9:
                GoogleNativeAdapter2 googleNativeAdapter22 = (GoogleNativeAdapter2) this.subject;
                Exception exc = (Exception) this.detail;
                StringBuilder sb = new StringBuilder("Render view failed: Exception: ");
                sb.append(exc.getClass().getSimpleName());
                sb.append(" | message ");
                sb.append(exc.getMessage());
                return googleNativeAdapter22.formatLogMessage(sb.toString());
            case 10:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsRewardedAdapter2) this.detail).loadParams);
            // Cases 11 to 13 print the ad's runtime class name when the eCPM estimate throws,
            // which names the concrete implementation class rather than the declared type; the ad
            // must be non-null here.
            case 11:
                InterstitialAd interstitialAd = (InterstitialAd) this.subject;
                Exception exc2 = (Exception) this.detail;
                StringBuilder sb2 = new StringBuilder("Could not estimate ecpm. Interstitial class is: ");
                sb2.append(interstitialAd.getClass().getName());
                sb2.append(". Error: ");
                sb2.append(exc2.getMessage());
                return sb2.toString();
            case 12:
                AppOpenAd appOpenAd = (AppOpenAd) this.subject;
                Exception exc3 = (Exception) this.detail;
                StringBuilder sb3 = new StringBuilder("Could not estimate ecpm. AppOpen class is: ");
                sb3.append(appOpenAd.getClass().getName());
                sb3.append(". Error: ");
                sb3.append(exc3.getMessage());
                return sb3.toString();
            case 13:
                RewardedAd rewardedAd = (RewardedAd) this.subject;
                Exception exc4 = (Exception) this.detail;
                StringBuilder sb4 = new StringBuilder("Could not estimate ecpm. Rewarded class is: ");
                sb4.append(rewardedAd.getClass().getName());
                sb4.append(". Error: ");
                sb4.append(exc4.getMessage());
                return sb4.toString();
            // Unlike cases 11 to 13, the banner case tolerates a null AdView. It prints the AdView
            // class name when one is present and null otherwise, and never prints a runtime
            // subclass name.
            case 14:
                AdView adView = (AdView) this.subject;
                Exception exc5 = (Exception) this.detail;
                StringBuilder sb5 = new StringBuilder("Could not estimate ecpm. Banner class is: ");
                sb5.append(adView != null ? AdView.class.getName() : null);
                sb5.append(". Error: ");
                sb5.append(exc5.getMessage());
                return sb5.toString();
            case 15:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsInterstitialAdapter3) this.detail).loadParams);
            case 16:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleBannerAdapter) this.detail).loadParams);
            case 17:
                return AdEventUtils.describeLoadError((LoadAdError) this.subject, ((GoogleAdsLoadAdapter) this.detail).loadParams);
            // Cases 18 and 19 concatenate getAdInfo and the error through string conversion, so a
            // null info or error prints "null"; the ad itself must be non-null.
            case 18:
                com.unity3d.ironsourceads.interstitial.InterstitialAd interstitialAd2 = (com.unity3d.ironsourceads.interstitial.InterstitialAd) this.subject;
                IronSourceError ironSourceError = (IronSourceError) this.detail;
                return "onInterstitialAdFailedToShow: interstitialAd=" + interstitialAd2.getAdInfo() + ", " + ironSourceError;
            case 19:
                com.unity3d.ironsourceads.rewarded.RewardedAd rewardedAd2 = (com.unity3d.ironsourceads.rewarded.RewardedAd) this.subject;
                IronSourceError ironSourceError2 = (IronSourceError) this.detail;
                return "onRewardedAdFailedToShow: rewardedAd=" + rewardedAd2.getAdInfo() + ", " + ironSourceError2;
            // Cases 20, 21 and 24 report an ad that loaded but is judged invalid, appending the
            // adapter's loadParams and the ad info through toString.
            case 20:
                MelveLixBannerAdapter melveLixBannerAdapter = (MelveLixBannerAdapter) this.subject;
                LevelPlayAdInfo melveLixAdInfo = (LevelPlayAdInfo) this.detail;
                StringBuilder sb6 = new StringBuilder("~Banner onAdLoaded but ad is invalid. LoadInfo ");
                sb6.append(melveLixBannerAdapter.loadParams);
                sb6.append(" - AdInfo ");
                sb6.append(melveLixAdInfo);
                return sb6.toString();
            case 21:
                MelveLixInterstitialAdapter melveLixInterstitialAdapter = (MelveLixInterstitialAdapter) this.subject;
                LevelPlayAdInfo melveLixAdInfo2 = (LevelPlayAdInfo) this.detail;
                StringBuilder sb7 = new StringBuilder("~Interstitial onAdLoaded but ad is invalid. LoadInfo ");
                sb7.append(melveLixInterstitialAdapter.loadParams);
                sb7.append(" - AdInfo ");
                sb7.append(melveLixAdInfo2);
                return sb7.toString();
            // Same rendering-failure text as case 9, routed through MelveLixNativeAdapter.describe
            // instead.
            case 22:
                MelveLixNativeAdapter melveLixNativeAdapter = (MelveLixNativeAdapter) this.subject;
                Exception exc6 = (Exception) this.detail;
                StringBuilder sb8 = new StringBuilder("Render view failed: Exception: ");
                sb8.append(exc6.getClass().getSimpleName());
                sb8.append(" | message ");
                sb8.append(exc6.getMessage());
                return melveLixNativeAdapter.describe(sb8.toString());
            // Each access to the error is null-checked, so a null error yields "Fail to load. {
            // code: null, Message: null }" rather than throwing.
            case 23:
                MelveLixNativeAdapter melveLixNativeAdapter2 = (MelveLixNativeAdapter) this.subject;
                IronSourceError ironSourceError3 = (IronSourceError) this.detail;
                StringBuilder sbFail = new StringBuilder("Fail to load. { code: ");
                sbFail.append(ironSourceError3 != null ? Integer.valueOf(ironSourceError3.getErrorCode()) : null);
                sbFail.append(", Message: ");
                sbFail.append(ironSourceError3 != null ? ironSourceError3.getErrorMessage() : null);
                sbFail.append(" }");
                return melveLixNativeAdapter2.describe(sbFail.toString());
            case 24:
                MelveLixRewardedAdapter melveLixRewardedAdapter = (MelveLixRewardedAdapter) this.subject;
                LevelPlayAdInfo melveLixAdInfo3 = (LevelPlayAdInfo) this.detail;
                StringBuilder sb9 = new StringBuilder("#Rewarded onAdLoaded but ad is invalid. LoadInfo ");
                sb9.append(melveLixRewardedAdapter.loadParams);
                sb9.append(" - AdInfo ");
                sb9.append(melveLixAdInfo3);
                return sb9.toString();
            // Reward and ad info are appended through toString, joined by " - ".
            case 25:
                LevelPlayReward melveLixReward = (LevelPlayReward) this.subject;
                LevelPlayAdInfo melveLixAdInfo4 = (LevelPlayAdInfo) this.detail;
                StringBuilder sb10 = new StringBuilder("#Rewarded onAdRewarded: ");
                sb10.append(melveLixReward);
                sb10.append(" - ");
                sb10.append(melveLixAdInfo4);
                return sb10.toString();
            // bannerView is read and null-checked on each access, so a view cleared before this
            // runs logs null creative and request ids instead of throwing.
            case 26:
                MintegralBannerAdapter mintegralBannerAdapter = (MintegralBannerAdapter) this.subject;
                MBridgeIds mBridgeIds = (MBridgeIds) this.detail;
                StringBuilder sbR = new StringBuilder("onLoadSuccessed creativeId ");
                MBBannerView mBBannerView = mintegralBannerAdapter.bannerView;
                sbR.append(mBBannerView != null ? mBBannerView.getCreativeIdWithUnitId() : null);
                sbR.append(" requestId: ");
                MBBannerView mBBannerView2 = mintegralBannerAdapter.bannerView;
                sbR.append(mBBannerView2 != null ? mBBannerView2.getRequestId() : null);
                sbR.append(" for ");
                sbR.append(mBridgeIds);
                return sbR.toString();
            // The consent status is queried with the Context in detail at invoke time, so it
            // reflects the state when the message is built, not when this object was created.
            case 27:
                MBridgeSDKImpl mBridgeSDKImpl = (MBridgeSDKImpl) this.subject;
                return "Init: Success with consent status : " + mBridgeSDKImpl.getConsentStatus((Context) this.detail);
            // Case 28 and the default mirror case 26 but read the bidder adapter's bidHandler,
            // null-checking it on each access.
            case 28:
                InterstitialBidderCustomAdapter interstitialBidderCustomAdapter = (InterstitialBidderCustomAdapter) this.subject;
                MBridgeIds mBridgeIds2 = (MBridgeIds) this.detail;
                StringBuilder sbR3 = new StringBuilder("onResourceLoadSuccess creativeId ");
                BidAdHandler bidAdHandler = interstitialBidderCustomAdapter.bidHandler;
                sbR3.append(bidAdHandler != null ? bidAdHandler.getCreativeIdWithUnitId() : null);
                sbR3.append(" requestId: ");
                BidAdHandler bidAdHandler2 = interstitialBidderCustomAdapter.bidHandler;
                sbR3.append(bidAdHandler2 != null ? bidAdHandler2.getRequestId() : null);
                sbR3.append(" for ");
                sbR3.append(mBridgeIds2);
                return sbR3.toString();
            // Any kind outside 0 to 28 lands here and requires a RewardedBidderCustomAdapter
            // subject.
            default:
                RewardedBidderCustomAdapter rewardedBidderCustomAdapter = (RewardedBidderCustomAdapter) this.subject;
                MBridgeIds mBridgeIds3 = (MBridgeIds) this.detail;
                StringBuilder sbR4 = new StringBuilder("onVideoLoadSuccess creativeId ");
                BidAdHandler bidAdHandler3 = rewardedBidderCustomAdapter.bidHandler;
                sbR4.append(bidAdHandler3 != null ? bidAdHandler3.getCreativeIdWithUnitId() : null);
                sbR4.append(" requestId: ");
                BidAdHandler bidAdHandler4 = rewardedBidderCustomAdapter.bidHandler;
                sbR4.append(bidAdHandler4 != null ? bidAdHandler4.getRequestId() : null);
                sbR4.append(" for ");
                sbR4.append(mBridgeIds3);
                return sbR4.toString();
        }
    }
}
