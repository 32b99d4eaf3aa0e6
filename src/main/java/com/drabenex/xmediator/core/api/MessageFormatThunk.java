/*
 * Builds log and debug text from two objects lazily: a thunk is created with a case number and two
 * untyped values, and only invoke() casts them and assembles the string. Each case fixes the
 * runtime types it expects for first and second, so the caller must pair the kind with matching
 * objects. A wrong pairing surfaces as ClassCastException at invoke time, not at construction. The
 * cases cover banner and native ad events, mediation registry messages, AppLovin initialization
 * and revenue, Facebook adapter load and error lines, and Google native adapter failures.
 */
package com.drabenex.xmediator.core.api;

import android.view.View;
import android.webkit.WebView;

import androidx.datastore.preferences.protobuf.m0;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import strings.StringUtils;
import app.text.TextFormatHelper;
import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.ConfigurableMediationNetwork;
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfiguration;
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.native_.NativeAd;
import com.drabenex.xmediator.core.domain.native_.NativeRenderConfiguration;
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxPostbidMediationNetwork;
import com.drabenex.xmediator.mediation.applovin.internal.AdRegistry;
import com.drabenex.xmediator.mediation.applovin.internal.AdapterInitializer;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBannerAdapter3;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitParams;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedAdapter2;
import com.drabenex.xmediator.mediation.applovin.internal.Failed;
import com.drabenex.xmediator.mediation.applovin.internal.MaxNativeAdapter;
import com.drabenex.xmediator.mediation.facebook.FacebookBannerAdapter;
import com.drabenex.xmediator.mediation.facebook.FacebookInterstitialAdapter;
import com.drabenex.xmediator.mediation.facebook.FacebookRewardedAdapter;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleNativeAdapter;
import com.facebook.ads.AdError;
import com.weldedor.android.xmediator.core.internal.NativeShowConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class MessageFormatThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    /**
     * Usually the subject of the message, such as an adapter, SDK instance or event; its required
     * type is set by kind.
     */
    public final Object first;
    /**
     * Usually the detail added to the message, such as an error, payload, list or map; its
     * required type is also set by kind.
     */
    public final Object second;

    public MessageFormatThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Banner.viewMessage((Banner) this.first, (View) this.second);
            case 1:
                // Kinds 1 and 2 split the two Either outcomes: kind 1 expects Either.Success and
                // kind 2 expects Either.Error, each with the Native as first.
                return Native.loadSuccessMessage((Native) this.first, (Either.Success) this.second);
            case 2:
                return Native.loadErrorMessage((Native) this.first, (Either.Error) this.second);
            case 3:
                return Native.renderErrorMessage((NativeRenderConfiguration) this.first, (Either.Error) this.second);
            case 4: {
                NativeShowConfiguration showConfiguration = (NativeShowConfiguration) this.first;
                Either.Error error = (Either.Error) this.second;
                // For a layout that prints as small and an error that prints as x, this reads
                // "Show autorefresh failure. { layout: small, error: x }".
                return "Show autorefresh failure. { layout: " + showConfiguration.renderConfiguration.getLayout() + ", error: " + error.getError() + " }";
            }
            case 5:
                return UserPropertiesService.stringSetPropertyMessage((String) this.first, (Set) this.second);
            case 6:
                return MediationNetworkRegistry.networkErrorMessage((ConfigurableMediationNetwork) this.first, (Exception) this.second);
            case 7:
                return MediationNetworkRegistry.appEventMessage((AppEvent) this.first, (List) this.second);
            case 8:
                return MediationNetworkRegistry.configurationMessage((MediationAdapterConfiguration) this.first, (List) this.second);
            case 9:
                // Unlike the other cases, this one returns whatever invokeCallback returns for the
                // given adapter and callback, so the result need not be message text.
                return InterstitialAdapter.invokeCallback((InterstitialAdapter) this.first, (Function0) this.second);
            case 10:
                return NativeAd.bindViewMessage((NativeAd) this.first, (NativeView) this.second);
            case 11: {
                XMediatorMaxPostbidMediationNetwork network = (XMediatorMaxPostbidMediationNetwork) this.first;
                MediationAdapterConfiguration mediationAdapterConfiguration = (MediationAdapterConfiguration) this.second;
                WeakReference reference = XMediatorMaxPostbidMediationNetwork.instanceReference;
                // String concatenation calls toString on the network and the configuration, so the
                // log shows whatever those classes print.
                return network + " update configuration: " + mediationAdapterConfiguration;
            }
            case 12: {
                String adapterName = (String) this.first;
                Failed failed = (Failed) this.second;
                Object initializer = AdapterInitializer.INSTANCE;
                // m0.r receives the prefix, the adapter name and the separator and returns a
                // StringBuilder, to which TextFormatHelper then appends the failure's exception.
                StringBuilder builder = m0.r("Failed to block ", adapterName, ": ");
                return TextFormatHelper.appendAndBuild(failed.exception, builder);
            }
            case 13: {
                MaxNativeAdapter maxNativeAdapter = (MaxNativeAdapter) this.first;
                Exception exception = (Exception) this.second;
                // Only the exception's simple class name and message are shown: an
                // IllegalStateException with message "bad" gives "Render view failed: Exception:
                // IllegalStateException | message bad", and a null message prints as null.
                return maxNativeAdapter.describe("Render view failed: Exception: " + exception.getClass().getSimpleName() + " | message " + exception.getMessage());
            }
            case 14:
                return ((MaxNativeAdapter) this.first).describe("Failed to load native ad: " + ((AdapterLoadError.Blocked) this.second).getReason());
            case 15: {
                String prefix = (String) this.first;
                WebView webView = (WebView) this.second;
                // Shows the prefix, the WebView's fully qualified class name and its current URL;
                // WebView.getUrl can return null, which prints as null.
                return StringUtils.builderOf(prefix, " - Found WebView class=").append(webView.getClass().getName()).append(" url=").append(webView.getUrl()).toString();
            }
            case 16:
                // describeBid supplies the adapter part of the line, followed by the ad space
                // string exactly as given.
                return ((AppLovinBannerAdapter3) this.first).describeBid() + " - updateAdSpace: " + ((String) this.second);
            case 17: {
                AppLovinRewardedAdapter2 rewardedAdapter = (AppLovinRewardedAdapter2) this.first;
                HashMap mergedExtras = (HashMap) this.second;
                AdRegistry registry = AppLovinRewardedAdapter2.registry;
                // mergedExtras prints through HashMap.toString, so the order of its entries is not
                // defined.
                return rewardedAdapter.describeBid() + " onAdRevenuePaid mergedExtras: " + mergedExtras;
            }
            case 18: {
                AppLovinSdk sdk = (AppLovinSdk) this.first;
                AppLovinInitParams initParams = (AppLovinInitParams) this.second;
                AppLovinInitializer initializer = AppLovinInitializer.INSTANCE;
                // The key shown first comes from the SDK instance that is already initialized; the
                // one from the init parameters is the key reported as not used.
                return StringUtils.appendAndBuild(new StringBuilder("Sdk was initialized with key: ").append(sdk.getSdkKey()).append(" so current key: "), initParams.sdkKey, " will not be used.");
            }
            case 19: {
                AppLovinSdk appLovinSdk = (AppLovinSdk) this.first;
                AppLovinSdkConfiguration configuration = (AppLovinSdkConfiguration) this.second;
                AppLovinInitializer appLovinInitializer = AppLovinInitializer.INSTANCE;
                // AppLovinSdk.VERSION is a static constant, while the other values come from the
                // instance and its configuration at the moment the message is built.
                return "Applovin Sdk initialized with config: sdkVersion=" + AppLovinSdk.VERSION + ", isInitialized=" + appLovinSdk.isInitialized() + ", enabledAmazonAdUnitIds=" + configuration.getEnabledAmazonAdUnitIds() + ", countryCode=" + configuration.getCountryCode() + ", testMode=" + configuration.isTestModeEnabled() + ", consentFlowUserGeography=" + configuration.getConsentFlowUserGeography();
            }
            case 20: {
                AppEvent appEvent = (AppEvent) this.first;
                Map map = (Map) this.second;
                Object params = map;
                // A null map stays null and prints as null, and an empty map is replaced by the
                // word empty, so an empty map yields "params: empty"; any other map prints itself.
                if (map != null) {
                    params = map.isEmpty() ? "empty" : map;
                }
                AppLovinInitializer initializer = AppLovinInitializer.INSTANCE;
                return "track app event: " + appEvent.getName() + ", params: " + params;
            }
            case 21: {
                FacebookBannerAdapter facebookBannerAdapter = (FacebookBannerAdapter) this.first;
                String payload = (String) this.second;
                StringBuilder builder = new StringBuilder("Banner buildLoadAdConfig placement ");
                // Kinds 21, 23 and 25 follow one pattern for the banner, interstitial and rewarded
                // adapters, passing the placement id, the separator, the prefix builder and the
                // payload to StringUtils.appendAllAndBuild.
                return StringUtils.appendAllAndBuild(facebookBannerAdapter.params.placementId, " with payload ", builder, payload);
            }
            case 22: {
                FacebookBannerAdapter facebookBannerAdapter = (FacebookBannerAdapter) this.first;
                AdError adError = (AdError) this.second;
                // Kinds 22, 24 and 26 share this layout: for placement p1, code 2000 and message
                // "err", it reads "Banner onError placement p1 with 2000/err".
                return "Banner onError placement " + facebookBannerAdapter.params.placementId + " with " + adError.getErrorCode() + "/" + adError.getErrorMessage();
            }
            case 23: {
                FacebookInterstitialAdapter facebookInterstitialAdapter = (FacebookInterstitialAdapter) this.first;
                String payload = (String) this.second;
                StringBuilder builder = new StringBuilder("Interstitial buildLoadAdConfig placement ");
                return StringUtils.appendAllAndBuild(facebookInterstitialAdapter.params.placementId, " with payload ", builder, payload);
            }
            case 24: {
                FacebookInterstitialAdapter facebookInterstitialAdapter = (FacebookInterstitialAdapter) this.first;
                AdError adError = (AdError) this.second;
                return "Interstitial onError placement " + facebookInterstitialAdapter.params.placementId + " with " + adError.getErrorCode() + "/" + adError.getErrorMessage();
            }
            case 25: {
                FacebookRewardedAdapter facebookRewardedAdapter = (FacebookRewardedAdapter) this.first;
                String payload = (String) this.second;
                StringBuilder builder = new StringBuilder("Rewarded buildLoadAdConfig placement ");
                return StringUtils.appendAllAndBuild(facebookRewardedAdapter.params.placementId, " with payload ", builder, payload);
            }
            case 26: {
                FacebookRewardedAdapter facebookRewardedAdapter = (FacebookRewardedAdapter) this.first;
                AdError adError = (AdError) this.second;
                return "Rewarded onError placement " + facebookRewardedAdapter.params.placementId + " with " + adError.getErrorCode() + "/" + adError.getErrorMessage();
            }
            case 27: {
                GoogleNativeAdapter googleNativeAdapter = (GoogleNativeAdapter) this.first;
                Exception exception = (Exception) this.second;
                return googleNativeAdapter.describe("Render view failed: Exception: " + exception.getClass().getSimpleName() + " | message " + exception.getMessage());
            }
            case 28:
                // Mirrors kind 14, but for the Google native adapter; both read the Blocked
                // error's reason.
                return ((GoogleNativeAdapter) this.first).describe("Failed to load native ad: " + ((AdapterLoadError.Blocked) this.second).getReason());
            default:
                // Any kind above 28 or below 0 reaches here and requires a GoogleNativeAdapter and
                // a LinkedHashSet; the set prints in insertion order, so the components appear in
                // the order they were added.
                return ((GoogleNativeAdapter) this.first).describe("Missing required components: " + ((LinkedHashSet) this.second));
        }
    }
}
