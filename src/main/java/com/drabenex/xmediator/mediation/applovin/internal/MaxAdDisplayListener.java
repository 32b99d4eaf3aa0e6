/*
 * Passes AppLovin display and click callbacks for an interstitial on to the mediation layer's show
 * listener. Each callback logs a debug message under the AppLovin tag. It then looks up the
 * adapter through a weak reference and forwards the event to that adapter's current show listener.
 * Because the reference is weak, this listener does not keep the adapter reachable, and after the
 * adapter is collected the callbacks only log.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;

public final class MaxAdDisplayListener implements AppLovinAdDisplayListener,
AppLovinAdClickListener {
    /**
     * Held weakly, so registering this listener with the SDK does not keep the adapter reachable;
     * get() returns null once the adapter is collected.
     */
    public final WeakReference<AppLovinInterstitialAdapter> adapterRef;

    public MaxAdDisplayListener(AppLovinInterstitialAdapter appLovinInterstitialAdapter) {
        this.adapterRef = new WeakReference<AppLovinInterstitialAdapter>(appLovinInterstitialAdapter);
    }

    @Override
    public final void adClicked(AppLovinAd appLovinAd) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion2 = Category.Companion;
        String string = LogTags.applovinTag;
        companion2.getClass();
        xMediatorLogger.debug_brL6HTI(LogTags.applovinTag, new AdZoneLogMessage(appLovinAd, 3));
        InterstitialAdapter interstitialAdapter = (InterstitialAdapter)this.adapterRef.get();
        AdapterShowListener showListener;
        // If the adapter is gone or no show listener is set, the event is skipped without error.
        if (interstitialAdapter != null && (showListener = interstitialAdapter.getShowListener()) != null) {
            showListener.onClicked();
        }
    }

    /**
     * Reports the SDK's displayed event as onShowed, using the same weak lookup as adClicked.
     */
    @Override
    public final void adDisplayed(AppLovinAd appLovinAd) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion2 = Category.Companion;
        String string = LogTags.applovinTag;
        companion2.getClass();
        xMediatorLogger.debug_brL6HTI(LogTags.applovinTag, new AdZoneLogMessage(appLovinAd, 2));
        InterstitialAdapter interstitialAdapter = (InterstitialAdapter)this.adapterRef.get();
        AdapterShowListener showListener;
        if (interstitialAdapter != null && (showListener = interstitialAdapter.getShowListener()) != null) {
            showListener.onShowed();
        }
    }

    /**
     * Reports the SDK's hidden event as onDismissed, but only while both the adapter and its show
     * listener are still present.
     */
    @Override
    public final void adHidden(AppLovinAd appLovinAd) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        Category.Companion companion2 = Category.Companion;
        String string = LogTags.applovinTag;
        companion2.getClass();
        xMediatorLogger.debug_brL6HTI(LogTags.applovinTag, new AdZoneLogMessage(appLovinAd, 1));
        InterstitialAdapter interstitialAdapter = (InterstitialAdapter)this.adapterRef.get();
        AdapterShowListener showListener;
        if (interstitialAdapter != null && (showListener = interstitialAdapter.getShowListener()) != null) {
            showListener.onDismissed();
        }
    }
}
