/*
 * Adapter that implements the loadable, showable, rewardable, native and banner contracts but
 * never delivers an ad. It reports itself ready and does nothing on load, destroy or setView.
 * Every show fails through the show listener with EmptyAdapterError, render returns that error as
 * a result, and getView logs a warning and returns null. The listener and impression-aware fields
 * are plain storage, read and written only through the interface getters and setters.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;
import android.view.View;

import com.drabenex.xmediator.core.api.NativeView;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable;
import com.drabenex.xmediator.core.domain.native_.NativeAdapter;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public final class EmptyLoadable implements Loadable, Showable, Rewardable, NativeAdapter, BannerAdapter {
    public AdapterShowListener showListener;
    public RewardListener rewardListener;
    public LoadableListener loadListener;
    /**
     * Only stored; nothing in this class reads it except its getter.
     */
    public boolean networkImpressionAware;

    public EmptyLoadable() {
    }

    public static final String viewWarningMessage() {
        return "try to set AdPromiseEmbeddable";
    }

    @Override
    public View getView() {
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        logger.warning_brL6HTI(AdRepoLog.adapterCategory, new IndexedSupplier(21));
        // Always null, so callers must cope with a missing view.
        return (View)null;
    }

    @Override
    public boolean isReady() {
        // Reports ready even though load does nothing, and a later show fails.
        return true;
    }

    @Override
    public void load() {

    }

    @Override
    public void show(Activity activity) {
        AdapterShowListener l = this.showListener;
        // If no show listener is set, the failure goes nowhere.
        if (l != null) {
            l.onFailedToShow(EmptyAdapterError.INSTANCE);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public Object render(NativeView view, String placementName, uj.a_2 continuation) {
        // Returns the error at once, without suspending or using the continuation.
        return EitherKt.error(EmptyAdapterError.INSTANCE);
    }

    @Override
    public void setView(View view) {

    }

    @Override
    public AdapterShowListener getShowListener() {
        return this.showListener;
    }

    @Override
    public RewardListener getRewardListener() {
        return this.rewardListener;
    }

    @Override
    public LoadableListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public boolean getNetworkImpressionAware() {
        return this.networkImpressionAware;
    }

    @Override
    public void setLoadListener(LoadableListener listenerLoadable) {
        this.loadListener = listenerLoadable;
    }

    @Override
    public void setNetworkImpressionAware(boolean networkImpressionAware) {
        this.networkImpressionAware = networkImpressionAware;
    }

    @Override
    public void setRewardListener(RewardListener listenerRewardable) {
        this.rewardListener = listenerRewardable;
    }

    @Override
    public void setShowListener(AdapterShowListener listenerShowable) {
        this.showListener = listenerShowable;
    }
}
