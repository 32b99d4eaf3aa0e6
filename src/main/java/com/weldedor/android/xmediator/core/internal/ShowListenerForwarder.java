/*
 * Relays each adapter show callback to the BannerAdapterWrapper that owns it. Each callback builds
 * one event and sends it to the wrapper's current showListener if one is set. It then appends the
 * same event to the wrapper's pendingListeners list. That list therefore records events whether or
 * not a listener was present, including events from before a listener was attached.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;

public final class ShowListenerForwarder implements AdapterShowListener {
    public final BannerAdapterWrapper owner;

    public ShowListenerForwarder(BannerAdapterWrapper bannerAdapterWrapper) {
        this.owner = bannerAdapterWrapper;
    }

    @Override
    public final void onClicked() {
        // Clicked, dismissed and showed use shared singleton events, so the list may hold the same
        // instance more than once.
        ClickedEvent clickedEvent = ClickedEvent.INSTANCE;
        BannerAdapterWrapper bannerAdapterWrapper = this.owner;
        // The listener is read fresh on each callback, so one attached later receives only events
        // from that point on.
        AdapterShowListener adapterShowListener = bannerAdapterWrapper.showListener;
        if (adapterShowListener != null) {
            ShowEventDispatcher.dispatch(adapterShowListener, clickedEvent);
        }
        // Appended after dispatch, so the listener sees the event first; if dispatch throws, the
        // event is not recorded.
        bannerAdapterWrapper.pendingListeners.add(clickedEvent);
    }

    @Override
    public final void onDismissed() {
        DismissedEvent dismissedEvent = DismissedEvent.INSTANCE;
        BannerAdapterWrapper bannerAdapterWrapper = this.owner;
        AdapterShowListener adapterShowListener = bannerAdapterWrapper.showListener;
        if (adapterShowListener != null) {
            ShowEventDispatcher.dispatch(adapterShowListener, dismissedEvent);
        }
        bannerAdapterWrapper.pendingListeners.add(dismissedEvent);
    }

    @Override
    public final void onFailedToShow(AdapterShowError adapterShowError) {
        // A null error fails here with NullPointerException before anything is dispatched or
        // recorded.
        adapterShowError.getClass();
        FailedToShowEvent failedToShowEvent = new FailedToShowEvent(adapterShowError);
        BannerAdapterWrapper bannerAdapterWrapper = this.owner;
        AdapterShowListener adapterShowListener = bannerAdapterWrapper.showListener;
        if (adapterShowListener != null) {
            ShowEventDispatcher.dispatch(adapterShowListener, failedToShowEvent);
        }
        bannerAdapterWrapper.pendingListeners.add(failedToShowEvent);
    }

    @Override
    public final void onNetworkImpression() {
        // Carries null impression info, unlike the overload below, which passes the adapter's
        // info.
        NetworkImpressionEvent networkImpressionEvent = new NetworkImpressionEvent(null);
        BannerAdapterWrapper bannerAdapterWrapper = this.owner;
        AdapterShowListener adapterShowListener = bannerAdapterWrapper.showListener;
        if (adapterShowListener != null) {
            ShowEventDispatcher.dispatch(adapterShowListener, networkImpressionEvent);
        }
        bannerAdapterWrapper.pendingListeners.add(networkImpressionEvent);
    }

    @Override
    public final void onShowed() {
        ShowedEvent showedEvent = ShowedEvent.INSTANCE;
        BannerAdapterWrapper bannerAdapterWrapper = this.owner;
        AdapterShowListener adapterShowListener = bannerAdapterWrapper.showListener;
        if (adapterShowListener != null) {
            ShowEventDispatcher.dispatch(adapterShowListener, showedEvent);
        }
        bannerAdapterWrapper.pendingListeners.add(showedEvent);
    }

    @Override
    public final void onNetworkImpression(AdapterImpressionInfo adapterImpressionInfo) {
        // Null info is rejected here, so only the no-argument variant produces an impression event
        // with null info.
        adapterImpressionInfo.getClass();
        NetworkImpressionEvent networkImpressionEvent = new NetworkImpressionEvent(adapterImpressionInfo);
        BannerAdapterWrapper bannerAdapterWrapper = this.owner;
        AdapterShowListener adapterShowListener = bannerAdapterWrapper.showListener;
        if (adapterShowListener != null) {
            ShowEventDispatcher.dispatch(adapterShowListener, networkImpressionEvent);
        }
        bannerAdapterWrapper.pendingListeners.add(networkImpressionEvent);
    }
}
