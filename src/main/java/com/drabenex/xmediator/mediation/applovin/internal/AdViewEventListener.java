/*
 * Relays AppLovin ad-view events for a banner adapter to the adapter's current showListener.
 * Opening and closing fullscreen become onShowed and onDismissed, a display failure becomes a
 * ShowFailed error, and leaving the application is only logged. Each logged event builds a
 * BannerEventLogMessage with its own kind number, so the text shows which callback fired.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.drabenex.xmediator.core.api.ApiLogMessage;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public final class AdViewEventListener implements AppLovinAdViewEventListener {

    public final AppLovinBannerAdapter2 adapter;

    public AdViewEventListener(AppLovinBannerAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new BannerEventLogMessage(adapter, ad, 2));

        // The listener is looked up on each event; if none is set, the event is only logged.
        AdapterShowListener showListener = adapter.showListener;
        if (showListener != null) {
            showListener.onShowed();
        }
    }

    @Override
    public final void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new BannerEventLogMessage(adapter, ad, 1));

        AdapterShowListener showListener = adapter.showListener;
        if (showListener != null) {
            showListener.onDismissed();
        }
    }

    @Override
    public final void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
        // Here the failure is reported before it is logged. The log is a warning built from the
        // AppLovin display error code, and that code is not passed into ShowFailed.
        AdapterShowListener showListener = adapter.showListener;
        if (showListener != null) {
            showListener.onFailedToShow(new AdapterShowError.ShowFailed(null, null, 3, null));
        }
        XMediatorLogger.INSTANCE.warning_brL6HTI(LogTags.applovinTag, new ApiLogMessage(code, 13));
    }

    @Override
    public final void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
        // No listener call follows, so leaving the application is never reported to the mediator.
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new BannerEventLogMessage(adapter, ad, 0));
    }
}
