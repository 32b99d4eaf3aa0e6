/*
 * Turns a banner adapter's own autorefresh callbacks into new load results. Each callback finds
 * the bid instance in the load result given at construction, derives a single-outcome copy of that
 * result with a fresh id and lifecycle handle, and publishes it through the flow factory. On
 * success the banner is then refreshed with the adapter; on failure the banner's load listener is
 * notified. The stored result is never replaced, so every callback derives from the same
 * construction-time result.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.api.entities.LoadError;
import com.drabenex.xmediator.core.api.listeners.LoadListener;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper;
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger;
import com.drabenex.xmediator.core.utils.logging.Level;

import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutorefreshListener implements LoadableListener {

    @NotNull
    public final Banner banner;

    @NotNull
    public final BannerAdapter adapter;

    /**
     * Template for every derived result. Its bid instance supplies the information, latency,
     * revenue precision and mapping carried into new outcomes.
     */
    @NotNull
    public final InternalLoadResult currentState;

    @NotNull
    public final AdTypeLogger logger;

    @NotNull
    public final AdFlowFactory adFlowFactory;

    @NotNull
    public final SessionHandleFactory sessionHandleFactory;

    public AutorefreshListener(@NotNull Banner banner, @NotNull BannerAdapter bannerAdapter, @NotNull InternalLoadResult internalLoadResult, @NotNull AdTypeLogger adTypeLogger, @NotNull AdFlowFactory adFlowFactory, @NotNull SessionHandleFactory sessionHandleFactory, @NotNull AdExtrasBuilder adExtrasBuilder) {
        this.banner = banner;
        this.adapter = bannerAdapter;
        this.currentState = internalLoadResult;
        this.logger = adTypeLogger;
        this.adFlowFactory = adFlowFactory;
        this.sessionHandleFactory = sessionHandleFactory;
    }

    public static final String previousSuccessNullMessage() {
        return "Network autorefresh failed. Previous success was null!";
    }

    public static final String previousSuccessMissingMessage() {
        return "Network autorefresh failed. Previous success was null!";
    }

    public static final String succeededMessage() {
        return "Network autorefresh succeeded.";
    }

    public static final String failedMessage(AdapterLoadError adapterLoadError) {
        return "Network autorefresh failed. Error: code=" + adapterLoadError.getCode() + ", message=" + adapterLoadError.getMessage();
    }

    @Override
    public void onFailedToLoad(@NotNull AdapterLoadError error) {
        // Without a bid instance there is nothing to base an outcome on, so the method only logs
        // an error and publishes nothing.
        AdSuccessResult bidInstance = this.currentState.findBidInstance();
        if (bidInstance == null) {
            this.logger.log(Level.ERROR, new IndexedSupplier(3));
            return;
        }
        this.logger.log(Level.INFO, new MappingThunk(error, 12));
        InternalLoadResult adState = buildAdState(new FailureResult(bidInstance.information, bidInstance.latency, AdapterLoadErrorMapper.toInstanceError(error)));
        this.adFlowFactory.publish(adState);
        LoadListener listener = this.banner.getListener();
        if (listener != null) {
            // The listener always receives NoFill, whatever code the adapter error carried; the
            // detailed error survives only in the published result.
            listener.onFailedToLoad(LoadError.NoFill.INSTANCE, AdapterEventMapper.toLoadResult(adState));
        }
    }

    @Override
    public void onLoaded(@Nullable String creativeId) {
        // Wraps the bare creative id in an AdapterLoadInfo and takes the same path as the richer
        // overload.
        onLoaded(new AdapterLoadInfo(creativeId, null, null, 6, null));
    }

    @Override
    public void onLoaded(@NotNull AdapterLoadInfo adInfo) {
        AdSuccessResult bidInstance = this.currentState.findBidInstance();
        if (bidInstance == null) {
            this.logger.log(Level.ERROR, new IndexedSupplier(1));
            return;
        }
        this.logger.log(Level.INFO, new IndexedSupplier(2));
        // The subnetwork and creative id come from the adapter. EcpmOverride resolves the ecpm
        // from the adapter info, checked against the bid's configured ecpm and name.
        InternalLoadResult adState = buildAdState(new AdSuccessResult(bidInstance.information, bidInstance.latency, adInfo.getSubNetwork(), adInfo.getCreativeId(), EcpmOverride.resolveEcpm(adInfo, bidInstance.information.ecpm, bidInstance.information.name), bidInstance.revenuePrecision, bidInstance.mapping));
        this.adFlowFactory.publish(adState);
        // The result is published before the banner is refreshed with it.
        this.banner.refreshBannerByNetwork$com_weldedor_android_xmediator_core(this.adapter, adState);
    }

    public final InternalLoadResult buildAdState(InstanceOutcome result) {
        // A new handle is requested for each callback using the banner's placement id, and a
        // random UUID becomes the result id, so each derived result gets its own id.
        AdLifecycleKey handle = this.sessionHandleFactory.createHandle(this.banner.getPlacementId());
        List list = kotlin.collections.a0_2.c(result);
        InternalLoadResult state = this.currentState;
        String id = UUID.randomUUID().toString();
        return InternalLoadResult.copy$default(state, id, list, handle, null, null, 8166);
    }
}
