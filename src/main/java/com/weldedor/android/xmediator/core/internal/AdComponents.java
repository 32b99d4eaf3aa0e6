/*
 * Bundles the two per-placement ad collaborators, a PrebidBidder and an AdapterLauncher, and
 * builds both from one set of shared dependencies in the constructor. The placement id and ad type
 * are kept as plain fields beside them.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import com.weldedor.android.xmediator.core.domain.context.ActivityProvider;

public final class AdComponents {

    public final String placementId;

    public final String adType;

    public final PrebidBidder bidder;

    public final AdapterLauncher launcher;

    public AdComponents(String str, HeaderBidder headerBidder, CachedImageDrawable cachedImageDrawable, BidApi bidApi, ConsentInformationProvider consentInformationProvider, Tracker tracker, Application application, String adType, ActivityProvider activityProvider) {
        AdTypeConfigProvider adTypeConfigProvider = AdTypeConfigProvider.INSTANCE;
        this.placementId = str;
        this.adType = adType;
        // Only the bidder gets the placement id, the header bidder and the consent provider.
        this.bidder = new PrebidBidder(str, bidApi, headerBidder, consentInformationProvider, tracker, application, adType, activityProvider);
        // Only the launcher gets the cached image drawable; the bid API, tracker, application, ad
        // type and activity provider go to both.
        this.launcher = new AdapterLauncher(bidApi, tracker, application, adType, cachedImageDrawable, activityProvider);
    }
}
