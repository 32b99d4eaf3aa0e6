/*
 * Supplies text and values on demand: the int given at construction picks one branch of invoke(),
 * and each call re-evaluates that branch. Most branches return constant strings. Branch 0 builds a
 * retrofit2 object. Branch 1 reports the Google Mobile Ads adapter initialization states, and
 * branch 23 returns the current time. Types 24 to 28 and the default delegate to static members of
 * the core API classes.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.mediation.mintegral.MintegralRewardedAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.weldedor.android.xmediator.core.api.BannerAds;
import com.weldedor.android.xmediator.core.api.InterstitialAds;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.api.XMediatorAds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

import retrofit2.x_2;

import v9.g;

public final class GoogleAdsMessageSupplier implements Function0 {
    /**
     * Set once at construction and never changed, so an instance always takes the same branch; any
     * value outside 0 to 28 takes the default branch.
     */
    public final int type;

    public GoogleAdsMessageSupplier(int i) {
        this.type = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                g holder = ApiClientHolder.apiClient;
                // Builds a new retrofit2 object on each call: the backend URL goes to a(), a fresh
                // OkHttpClient goes into the b_4 field, and b() gives the result.
                x_2.b retrofitBuilder = new x_2.b();
                retrofitBuilder.a("https://ads-backend.example/");
                retrofitBuilder.b_4 = new OkHttpClient();
                return retrofitBuilder.b();
            case 1:
                GoogleAdsInitializer initializer = GoogleAdsInitializer.instance;
                StringBuilder sb = new StringBuilder("Mediation initialization status map: ");
                // getInitializationStatus() can return null, and a status can lack a map; either
                // case skips the loop and uses the fallback below.
                InitializationStatus mediationAdapterStatusMap = MobileAds.getInitializationStatus();
                Map<String, AdapterStatus> adapterStatusMap = mediationAdapterStatusMap != null ? mediationAdapterStatusMap.getAdapterStatusMap() : null;
                if (adapterStatusMap != null) {
                    // Sized to the map so the list does not grow while entries are added.
                    ArrayList<String> arrayList = new ArrayList(adapterStatusMap.size());
                    for (Map.Entry<String, AdapterStatus> entry : adapterStatusMap.entrySet()) {
                        // Each entry renders as the adapter key, '=', then its initialization
                        // state, e.g. key k in state READY gives 'k=READY'.
                        arrayList.add(entry.getKey() + "=" + entry.getValue().getInitializationState());
                    }
                    return sb.append(CollectionsKt.U(arrayList, ",", "[", "]", null, 56)).toString();
                }
                // Fallback keeps the same prefix and passes EmptyList.a with the same arguments,
                // so callers still get a string without status data.
                return sb.append(CollectionsKt.U(EmptyList.a, ",", "[", "]", null, 56)).toString();
            case 2:
            // Types 2 and 3 share one message, as do 5 and 9, and 11 and 15, so the text alone
            // does not tell these branches apart.
            case 3:
                return "Using format calculation...";
            case 4:
                return "Adapter load() called";
            case 5:
                return "onAdDismissedFullScreenContent";
            case 6:
                return "onAdClicked";
            case 7:
                return "Adapter destroy() called";
            case 8:
                return "onAdImpression";
            case 9:
                return "onAdDismissedFullScreenContent";
            case 10:
                return "Adapter show() called";
            case 11:
                return "onLoad";
            case 12:
                return "Rewarded bidding adapter onShowed() called";
            case 13:
                return "IronSource SDK init success";
            case 14:
                return "Resume banner autorefresh";
            case 15:
                return "onLoad";
            case 16:
                HashSet<String> unitIds = MintegralRewardedAdapter.unitIds;
                return "MintegralRewardedAdapter#onLoad activity is null";
            case 17:
                return "RewardedBidderCustomAdapter#destroy";
            case 18:
                return "InterstitialMediationCustomAdapter#destroy";
            case 19:
                return "onClicked";
            case 20:
                return "onDismissed";
            case 21:
                return "onEarnReward";
            case 22:
                return "onLoaded";
            case 23:
                // Unlike the string branches, this returns a boxed Long of wall-clock
                // milliseconds, which differs on each call.
                return Long.valueOf(System.currentTimeMillis());
            case 24:
                // From here on the result is whatever the named static method returns; nothing
                // here narrows its type.
                return BannerAds.b();
            case 25:
                return BannerAds.a();
            case 26:
                return InterstitialAds.a();
            case 27:
                return InterstitialAds.c();
            case 28:
                return RewardedAds.b();
            // Catches 29 and above and all negative types.
            default:
                return XMediatorAds.c();
        }
    }
}
