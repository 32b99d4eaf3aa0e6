/*
 * Adapts a MAX app open ad to the mediator's Loadable and Showable contracts. load pushes the
 * local extras onto the ad and starts loading, show and onShowed present it, and destroy detaches
 * and frees it; each SDK call is skipped while no ad object is held. Load and show outcomes arrive
 * through MaxAdEventListener, which reads this adapter's showListener, loadableHolder and
 * registered flag.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable;
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace;

import java.util.Map;
import java.util.Set;

import util.StringUtils;

public final class AppOpenAdapter2 implements Showable, Loadable, ShowableFromAdSpace {
    /**
     * Shared by every instance and keyed by bid id. Both destroy and the load callbacks remove
     * this instance while registered is true.
     */
    public static final AdRegistry registry = new AdRegistry();
    public final String adUnitId;
    public final Object adSpaceExtras;
    public final String bidId;
    public final boolean isFullscreenEligible;
    public final Map localExtras;
    /**
     * Always the factory singleton; the constructor takes no factory argument.
     */
    public final AppOpenAdFactory adSpace;
    public LoadableListener loadListener;
    /**
     * Load results are reported through this holder's AppOpenAdapterImpl, not through
     * loadListener, so clearing it in destroy silences late load callbacks.
     */
    public LoadableHolder loadableHolder;
    public AdapterShowListener showListener;
    public MaxAppOpenAd appOpenAd;
    /**
     * True while this instance sits in the registry; it is checked before unregistering so the
     * instance is removed at most once.
     */
    public boolean registered;

    public AppOpenAdapter2(String bidId, String adUnitId, Map localExtras, boolean isFullscreenEligible, Map adSpaceExtras) {
        AppOpenAdFactory factory = AppOpenAdFactory.INSTANCE;
        // A null ad unit id or null local extras fail fast with NullPointerException; bidId is not
        // checked.
        adUnitId.getClass();
        localExtras.getClass();
        this.bidId = bidId;
        this.adUnitId = adUnitId;
        this.localExtras = localExtras;
        this.isFullscreenEligible = isFullscreenEligible;
        this.adSpaceExtras = adSpaceExtras;
        this.adSpace = factory;
    }

    public final String describeBid() {
        return StringUtils.concatParts(new StringBuilder("bid id:  "), this.bidId, " ad type: App Open");
    }

    @Override
    public final void destroy() {
        if (true == this.registered) {
            registry.unregister(this.bidId, this);
            this.registered = false;
        }
        // SDK objects are only touched when the SDK is initialized; the references below are
        // cleared either way.
        if (AppLovinSdkState.initialized) {
            MaxAppOpenAd ad = this.appOpenAd;
            if (ad != null) {
                ad.setListener(null);
            }
            MaxAppOpenAd ad1 = this.appOpenAd;
            if (ad1 != null) {
                ad1.setRevenueListener(null);
            }
            MaxAppOpenAd ad2 = this.appOpenAd;
            if (ad2 != null) {
                ad2.destroy();
            }
        }
        this.loadableHolder = null;
        this.showListener = null;
        // With the ad cleared, isReady returns false and load and show do nothing.
        this.appOpenAd = null;
    }

    @Override
    public final LoadableListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final AdapterShowListener getShowListener() {
        return this.showListener;
    }

    @Override
    public final boolean isReady() {
        MaxAppOpenAd ad = this.appOpenAd;
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }

    @Override
    public final void load() {
        // Extras are applied before loadAd so the request carries them; with no ad object the loop
        // does nothing.
        for (Map.Entry entry : (Set<Map.Entry>) this.localExtras.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            MaxAppOpenAd ad = this.appOpenAd;
            if (ad != null) {
                ad.setLocalExtraParameter(key, value);
            }
        }
        MaxAppOpenAd ad = this.appOpenAd;
        if (ad != null) {
            ad.loadAd();
        }
    }

    @Override
    public final void onShowed(Activity activity, String str) {
        activity.getClass();
        str.getClass();
        MaxAppOpenAd ad = this.appOpenAd;
        if (ad != null) {
            // The string is passed to showAd(String); the activity is only null-checked.
            ad.showAd(str);
        }
    }

    @Override
    public final void setLoadListener(LoadableListener loadableListener) {
        this.loadListener = loadableListener;
    }

    @Override
    public final void setShowListener(AdapterShowListener adapterShowListener) {
        this.showListener = adapterShowListener;
    }

    @Override
    public final void show(Activity activity) {
        activity.getClass();
        MaxAppOpenAd ad = this.appOpenAd;
        if (ad != null) {
            ad.showAd();
        }
    }
}
