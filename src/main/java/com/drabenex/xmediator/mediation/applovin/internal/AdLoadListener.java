/*
 * Passes AppLovin's ad-load callbacks for a banner adapter on to the mediator's LoadableListener.
 * Each callback first logs a deferred message under the AppLovin tag, a BannerEventLogMessage on
 * success or a DeferredCall on failure. It then forwards the result to whatever loadListener the
 * adapter holds at that moment.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public final class AdLoadListener implements AppLovinAdLoadListener {

    public final AppLovinBannerAdapter2 adapter;

    public AdLoadListener(AppLovinBannerAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void adReceived(AppLovinAd appLovinAd) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new BannerEventLogMessage(adapter, appLovinAd, 3));

        // The listener is read from the adapter when the callback fires, so a result that arrives
        // while no listener is set is logged but not delivered.
        LoadableListener loadListener = adapter.loadListener;
        if (loadListener != null) {
            loadListener.onLoaded(new AdapterLoadInfo(null, null, null, 7, null));
        }
    }

    @Override
    public final void failedToReceiveAd(final int errorCode) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new DeferredCall(adapter, errorCode, 0));

        LoadableListener loadListener = adapter.loadListener;
        if (loadListener != null) {
            // The AppLovin error code is boxed into RequestFailed, so the numeric reason travels
            // with the failure.
            loadListener.onFailedToLoad(new AdapterLoadError.RequestFailed(Integer.valueOf(errorCode), null, null, 6, null));
        }
    }
}
