/*
 * Supplies, per kind, either a fixed log string or a computed value when invoke is called. Most
 * kinds return a constant message. Kind 12 builds a service from a ServiceBuilder with a new
 * OkHttpClient, and kind 13 formats the Mobile Ads adapter initialization map. Nothing is cached,
 * so every invoke of kinds 12 and 13 repeats its work.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.mediation.ironsource.IronSourceBannerAdapter;
import com.drabenex.xmediator.mediation.melvelix.MelveLixImpressionDataHandler;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import network.ServiceBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

public final class LogMessageConstants implements Function0 {
    // Selects which message or value this instance produces
    public final int kind;

    public LogMessageConstants(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Apart from kinds 12 and 13, every branch returns a fixed string.
        switch (this.kind) {
            case 0:
                return "onAdOpened";
            case 1:
                return "onAdClosed";
            case 2:
                return "Adapter load() called. It should not be called, only load through getBids()";
            case 3:
                return "Adapter getBids() called";
            case 4:
                return "Attempted to show already attached banner.";
            case 5:
                return "Banner biddable ad view is null.";
            case 6:
                return "Interstitial biddable ad view is not ready.";
            case 7:
                // Kinds 7 to 11 hold the texts for the steps of the eCPM calculation.
                return "Starting calculation of ecpm:";
            case 8:
                return "Using exhaustive calculation...";
            case 9:
                return "Using strategy 2...";
            case 10:
                return "Using strategy 1...";
            case 11:
                return "Using format calculation...";
            case 12:
                // Each call creates a new OkHttpClient and service, so repeated invokes produce
                // separate clients, each with its own connection pool and dispatcher.
                Lazy lazy = LazyHolder.instance;
                ServiceBuilder serviceBuilder = new ServiceBuilder(23);
                serviceBuilder.baseUrl("https://adtech.example/");
                serviceBuilder.client = new OkHttpClient();
                return serviceBuilder.build();
            case 13:
                GoogleAdsInitializer googleAdsInitializer = GoogleAdsInitializer.INSTANCE;
                StringBuilder sb = new StringBuilder("Mediation initialization status map: ");
                // Both the status and its adapter map are null-checked; if either is null, an
                // empty list stands in so the message still renders.
                InitializationStatus initializationStatus = MobileAds.getInitializationStatus();
                Map<String, AdapterStatus> adapterStatusMap;
                Iterable iterable;
                if (initializationStatus != null
                        && (adapterStatusMap = initializationStatus.getAdapterStatusMap()) != null) {
                    // Sized to the map. Each entry becomes key=state, so an adapter keyed
                    // "com.example.Adapter" in state READY gives "com.example.Adapter=READY".
                    ArrayList<String> list = new ArrayList<>(adapterStatusMap.size());
                    iterable = list;
                    // Entries are added in the map's entrySet iteration order.
                    for (Map.Entry<String, AdapterStatus> entry : adapterStatusMap.entrySet()) {
                        list.add(entry.getKey() + "=" + entry.getValue().getInitializationState());
                    }
                } else {
                    iterable = EmptyList.INSTANCE;
                }
                // The built list, or the empty list, is passed to CollectionsKt.Q along with ",",
                // "[" and "]".
                sb.append(CollectionsKt.Q(iterable, ",", "[", "]", null, 56));
                return sb.toString();
            // Kinds 14 and 16 return the same "onLoad" text.
            case 14:
                HashSet hashSet = IronSourceBannerAdapter.loadedAdUnitIds;
                return "onLoad";
            case 15:
                HashSet hashSet2 = IronSourceBannerAdapter.loadedAdUnitIds;
                return "onDestroy";
            case 16:
                return "onLoad";
            case 17:
                return "onBannerAdLeftApplication";
            case 18:
                return "onClicked";
            case 19:
                return "Banner bidding adapter load() called";
            case 20:
                return "Interstitial bidding adapter onShowed() called";
            case 21:
                return "Interstitial bidding adapter load() called";
            case 22:
                return "Rewarded bidding adapter load() called";
            case 23:
                return "Rewarded bidding adapter onShowed() called";
            case 24:
                return "IronSource SDK init success";
            case 25:
                MelveLixImpressionDataHandler melveLixImpressionDataHandler = MelveLixImpressionDataHandler.instance;
                return "Won't register global impression listener, using per-ad impression data API";
            case 26:
                MelveLixImpressionDataHandler melveLixImpressionDataHandler2 = MelveLixImpressionDataHandler.instance;
                return "MelveLixImpressionDataHandler - Impression will be handled by ad type";
            case 27:
                return "~Banner load";
            case 28:
                return "Failed to retrieve adSize, probably due to adaptive.";
            // Every kind above 28, and any negative kind, returns the autorefresh resume message.
            default:
                return "~Banner - Resume autorefresh";
        }
    }
}
