/*
 * Receives the MAX banner load results for one adapter and reports them to the session's load
 * listener, which is read when each result arrives. A failure is passed on unchanged. A success is
 * turned into load info, and then the adapter's view is refreshed from the session.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

import kotlin.Pair;

/**
 * Forwards MAX banner load results to the banner's load listener and keeps the loaded view.
 */
public final class BannerLoadCallback implements AdLoadCallback3 {
    public final BannerAdapterImpl adapter;

    public BannerLoadCallback(BannerAdapterImpl bannerAdapterImpl) { adapter = bannerAdapterImpl; }

    @Override
    public void onFailed(@NotNull AdapterLoadError.RequestFailed adapterLoadError) {
        LoadableListener loadableListener;
        loadableListener = adapter.session.loadListener;
        if (loadableListener != null) {
            loadableListener.onFailedToLoad(adapterLoadError);
        }
    }

    @Override
    public void onLoaded(@NotNull MaxAd ad) {
        LoadableListener loadableListener;
        BannerAdapterImpl bannerAdapterImpl = adapter;
        MaxBannerSession session = bannerAdapterImpl.session;
        // With no load listener the result goes unreported, but the view below is still refreshed.
        loadableListener = session.loadListener;
        if (loadableListener != null) {
            String creativeId = ad.getCreativeId();
            String networkName = ad.getNetworkName();
            // The extras map holds exactly one entry, the eCPM that MaxAdHelper derives from the
            // MAX ad.
            Map map = kotlin.collections.MapsKt.mapOf(new Pair<>("reported_ecpm", MaxAdHelper.toEcpm(ad)));
            loadableListener.onLoaded(new AdapterLoadInfo(creativeId, networkName, map));
        }
        // This runs after the listener call, so a listener that reads the adapter's view inside
        // onLoaded still sees the previous view.
        bannerAdapterImpl.view = session.view;
    }
}
