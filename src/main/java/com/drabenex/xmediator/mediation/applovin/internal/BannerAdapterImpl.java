/*
 * Wraps a MAX banner session in the mediation banner contract. Listeners are stored on the
 * session, where the MAX event listener looks them up. The view and the network-impression flag
 * are copies taken at construction, and this object owns them from then on. load() gives the
 * session a new callback, which reports results to the load listener and refreshes the cached
 * view.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.drabenex.xmediator.core.api.MessageFormatThunk;
import com.drabenex.xmediator.core.domain.banner.AdSpaceUpdatable;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Banner adapter backed by a MAX banner session.
 */
public final class BannerAdapterImpl implements BannerAdapter, AdSpaceUpdatable, Expirable {

    @NotNull
    public final MaxBannerSession session;
    /**
     * Starts as the session's view and is replaced with the session's view after each successful
     * load.
     */
    @Nullable
    public View view;
    /**
     * This is a copy, so changing it here leaves the session's own flag unchanged.
     */
    public boolean networkImpressionAware;

    public BannerAdapterImpl(@NotNull MaxBannerSession session) {
        this.session = session;
        this.view = session.view;
        this.networkImpressionAware = session.networkImpressionAware;
    }

    @Override
    public void destroy() {
        session.destroy();
    }

    @Override
    @Nullable
    public AdapterExpirationListener getExpirationListener() {
        return session.expirationHolder.listener;
    }

    @Override
    @Nullable
    public LoadableListener getLoadListener() {
        return session.loadListener;
    }

    @Override
    public boolean getNetworkImpressionAware() {
        return networkImpressionAware;
    }

    @Override
    @Nullable
    public AdapterShowListener getShowListener() {
        return session.showListener;
    }

    @Override
    @Nullable
    public View getView() {
        return view;
    }

    @Override
    public void load() {
        // A new callback is made for every load, and it reaches the session through this adapter.
        session.prepareAdView(new BannerLoadCallback(this));
    }

    @Override
    public void setExpirationListener(@Nullable AdapterExpirationListener adapterExpirationListener) {
        // This goes through the holder's setListener, while the getter reads the holder's field
        // directly.
        session.expirationHolder.setListener(adapterExpirationListener);
    }

    @Override
    public void setLoadListener(@Nullable LoadableListener loadableListener) {
        session.loadListener = loadableListener;
    }

    @Override
    public void setNetworkImpressionAware(boolean z) {
        networkImpressionAware = z;
    }

    @Override
    public void setShowListener(@Nullable AdapterShowListener adapterShowListener) {
        session.showListener = adapterShowListener;
    }

    @Override
    public void setView(@Nullable View view) {
        this.view = view;
    }

    @Override
    public void updateAdSpace(@NotNull String placement) {
        XMediatorLogger.INSTANCE.info_brL6HTI(session.adUnitId, new MessageFormatThunk(16, session, placement));
        // The placement is kept on the session even when no ad view exists yet. An existing view
        // gets the new placement straight away.
        session.placement = placement;
        MaxAdView adView = session.adView;
        if (adView != null) {
            adView.setPlacement(placement);
        }
    }
}
