/*
 * Passes MAX revenue callbacks for a native ad on to the mediation layer. The adapter is resolved
 * from a LoadableReference that holds it either strongly or weakly. When it resolves, the revenue
 * is logged at info level and converted into impression info for the adapter's show listener.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public final class MaxAdRevenueEventListener implements MaxAdRevenueListener {
    /**
     * The same reference object is shared with MaxNativeAdEventListener, and both are created in
     * the MaxNativeAdapter constructor.
     */
    public final LoadableReference holder;
    public final String adUnitKey;

    public MaxAdRevenueEventListener(LoadableReference loadableReference, String string) {
        this.holder = loadableReference;
        this.adUnitKey = string;
    }

    @Override
    public final void onAdRevenuePaid(MaxAd maxAd) {
        String string = this.adUnitKey;
        // The callback name is passed in with the key. A null result drops the event, so nothing
        // is logged and no impression is reported.
        MaxNativeAdapter maxNativeAdapter = (MaxNativeAdapter)AdReferenceResolver.resolve(this.holder, string, "onAdRevenuePaid");
        if (maxNativeAdapter != null) {
            AdLogSupplier adLogSupplier = new AdLogSupplier(maxNativeAdapter, maxAd, 3);
            XMediatorLogger.INSTANCE.info_brL6HTI(maxNativeAdapter.logTag, adLogSupplier);
            AdapterImpressionInfo impressionInfo = MaxAdHelper.toImpressionInfo(maxAd);
            AdapterShowListener showListener = maxNativeAdapter.showListener;
            if (showListener != null) {
                // Impression info is built even when no show listener is set; it is only delivered
                // when one exists.
                showListener.onNetworkImpression(impressionInfo);
            }
        }
    }
}
