/*
 * Passes AppLovin SDK click callbacks on to a banner adapter. Each click is logged under the
 * AppLovin tag and then handed to the adapter's show listener. That listener is read from the
 * banner when the click arrives, so a listener set or replaced after construction still gets
 * clicks.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import org.jetbrains.annotations.NotNull;

public final class AdClickForwarder implements AppLovinAdClickListener {
    public final AppLovinBannerAdapter2 banner;

    public AdClickForwarder(@NotNull AppLovinBannerAdapter2 appLovinBannerAdapter2) {
        this.banner = appLovinBannerAdapter2;
    }

    @Override
    public void adClicked(@NotNull AppLovinAd appLovinAd) {
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String category = LogTags.applovinTag;
        companion.getClass();
        AppLovinBannerAdapter2 banner = this.banner;
        logger.debug_brL6HTI(LogTags.applovinTag, new BannerEventLogMessage(banner, appLovinAd, 4));
        AdapterShowListener showListener = banner.showListener;
        // With no show listener set, the click is logged and goes no further.
        if (showListener != null) {
            showListener.onClicked();
        }
    }
}
