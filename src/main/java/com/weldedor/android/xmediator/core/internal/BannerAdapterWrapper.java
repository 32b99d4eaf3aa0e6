/*
 * Wraps a BannerAdapter so that show callbacks pass through the wrapper while everything else is
 * forwarded. The constructor installs a ShowListenerForwarder bound to this wrapper on the inner
 * adapter. setShowListener drains FailedResult entries held in pendingListeners into the newly set
 * listener. Expiration and ad-space calls are forwarded only when the inner adapter implements
 * Expirable or AdSpaceUpdatable, and are otherwise ignored.
 */
package com.weldedor.android.xmediator.core.internal;

import android.view.View;

import com.drabenex.xmediator.core.domain.banner.AdSpaceUpdatable;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class BannerAdapterWrapper implements BannerAdapter, AdSpaceUpdatable, Expirable {

    public final BannerAdapter adapter;

    /**
     * Holds FailedResult entries waiting for a show listener; only setShowListener reads and
     * clears it.
     */
    public final ArrayList pendingListeners;
    
    /**
     * Set only through setShowListener; getShowListener returns this field, not the listener set
     * on the inner adapter.
     */
    public AdapterShowListener showListener;

    public BannerAdapterWrapper(BannerAdapter adapter) {
        this.adapter = adapter;
        this.pendingListeners = new ArrayList();
        // From here on, the inner adapter reports show events to the forwarder rather than
        // directly to outside code.
        adapter.setShowListener(new ShowListenerForwarder(this));
    }

    @Override 
    public void destroy() {
        this.adapter.destroy();
        // The forwarder is detached after the adapter is destroyed, so the destroyed adapter no
        // longer reaches this wrapper.
        this.adapter.setShowListener(null);
    }

    @Override 
    public AdapterExpirationListener getExpirationListener() {
        // Yields null when the inner adapter is not Expirable, so callers must handle a missing
        // expiration listener.
        boolean isExpirable = this.adapter instanceof Expirable;
        BannerAdapter bannerAdapter = null;
        if (isExpirable) {
            bannerAdapter = this.adapter;
        }
        Expirable expirable = (Expirable) bannerAdapter;
        if (expirable != null) {
            return expirable.getExpirationListener();
        }
        return null;
    }

    @Override 
    public LoadableListener getLoadListener() {
        return this.adapter.getLoadListener();
    }

    @Override 
    public boolean getNetworkImpressionAware() {
        return this.adapter.getNetworkImpressionAware();
    }

    @Override 
    public AdapterShowListener getShowListener() {
        return this.showListener;
    }

    @Override 
    public View getView() {
        return this.adapter.getView();
    }

    @Override 
    public void load() {
        this.adapter.load();
    }

    @Override 
    public void setExpirationListener(AdapterExpirationListener adapterExpirationListener) {
        // With a non-Expirable inner adapter the listener is dropped without error.
        boolean isExpirable = this.adapter instanceof Expirable;
        BannerAdapter bannerAdapter = null;
        if (isExpirable) {
            bannerAdapter = this.adapter;
        }
        Expirable expirable = (Expirable) bannerAdapter;
        if (expirable != null) {
            expirable.setExpirationListener(adapterExpirationListener);
        }
    }

    @Override 
    public void setLoadListener(LoadableListener loadableListener) {
        this.adapter.setLoadListener(loadableListener);
    }

    @Override 
    public void setNetworkImpressionAware(boolean networkImpressionAware) {
        this.adapter.setNetworkImpressionAware(networkImpressionAware);
    }

    @Override 
    public void setShowListener(AdapterShowListener adapterShowListener) {
        ArrayList arrayList = this.pendingListeners;
        // The queued entries are taken and the queue is cleared before any dispatch. With a null
        // listener they are discarded, not kept for a later listener.
        ArrayList<FailedResult> arrayList2 = CollectionsKt.i0(arrayList);
        arrayList.clear();
        for (FailedResult failedResult : arrayList2) {
            if (adapterShowListener != null) {
                ShowEventDispatcher.dispatch(adapterShowListener, failedResult);
            }
        }
        // The listener is stored only after the queued entries have been replayed to it.
        this.showListener = adapterShowListener;
    }

    @Override 
    public void setView(View view) {
        this.adapter.setView(view);
    }

    @Override 
    public void updateAdSpace(String adSpace) {
        // The ad space is forwarded only if the inner adapter is AdSpaceUpdatable; otherwise the
        // call does nothing.
        boolean isUpdatable = this.adapter instanceof AdSpaceUpdatable;
        BannerAdapter bannerAdapter = null;
        if (isUpdatable) {
            bannerAdapter = this.adapter;
        }
        AdSpaceUpdatable adSpaceUpdatable = (AdSpaceUpdatable) bannerAdapter;
        if (adSpaceUpdatable != null) {
            adSpaceUpdatable.updateAdSpace(adSpace);
        }
    }
}
