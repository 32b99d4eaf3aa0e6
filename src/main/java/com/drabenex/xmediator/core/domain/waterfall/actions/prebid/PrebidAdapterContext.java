/*
 * Holds the per-placement collaborators for prebidding with one adapter. The constructor builds
 * two helpers from the same shared inputs: a PrebidBidder for the adapter, and a
 * ServerBidParamsFetcher that also takes the ServerBidderLoader. It also keeps the TimeProvider,
 * PrebidStore, adapter name and placement id for direct use next to those helpers.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid;

import android.app.Application;

import com.drabenex.xmediator.core.domain.consent.ConsentRepository;
import com.drabenex.xmediator.core.domain.core.TimeProvider;
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider;
import com.drabenex.xmediator.core.domain.prebid.PrebidStore;
import com.drabenex.xmediator.core.domain.prebid.ServerBidderLoader;
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository;
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public final class PrebidAdapterContext {
    @NotNull
    public final String adapterName;
    @NotNull
    public final ServerBidParamsFetcher bidder;
    @NotNull
    public final TimeProvider coreContext;
    @NotNull
    public final String placementId;
    @NotNull
    public final PrebidStore prebidStore;
    @NotNull
    public final SessionParamsRepository repository;
    @NotNull
    public final PrebidBidder requester;
    
    public PrebidAdapterContext(@NotNull String adapterName, @NotNull PrebidStore prebidStore, @NotNull ServerBidderLoader serverBidderLoader, @NotNull CachingMediationNetworkWrapperProvider cachingMediationNetworkWrapperProvider, @NotNull ConsentRepository consentRepository2, @NotNull TimeProvider timeProvider, @NotNull Application application, @NotNull WeakReference weakReference, @NotNull String placementId, @NotNull ActivityProvider activityProvider) {
        // The repository is always the SessionParamsRepository singleton; no constructor argument
        // controls it.
        final SessionParamsRepository repository = SessionParamsRepository.INSTANCE;
        this.adapterName = adapterName;
        this.repository = repository;
        this.prebidStore = prebidStore;
        this.coreContext = timeProvider;
        this.placementId = placementId;
        // Both helpers get the same wrapper provider, TimeProvider, Application, WeakReference,
        // placement id and ActivityProvider, so they share one context. Only the bidder gets the
        // ServerBidderLoader, and only the requester gets the PrebidStore and ConsentRepository.
        this.requester = new PrebidBidder(adapterName, cachingMediationNetworkWrapperProvider, prebidStore, consentRepository2, timeProvider, application, weakReference, placementId, activityProvider);
        this.bidder = new ServerBidParamsFetcher(cachingMediationNetworkWrapperProvider, timeProvider, application, weakReference, placementId, serverBidderLoader, activityProvider);
    }
}
