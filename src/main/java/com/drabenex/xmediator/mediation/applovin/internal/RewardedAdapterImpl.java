/*
 * Drives an AppLovin incentivized interstitial for rewarded mediation, letting only one adapter at
 * a time hold a load for a given zone id. onLoad claims the zone in the static registry and
 * preloads a new interstitial, or fails if the zone is already claimed. onShowed shows the ad and
 * gives the claim back, and onDestroy gives it back if this instance still holds it.
 * loadingStarted records whether this instance owns the claim. onShowed clears it, so a later
 * onDestroy does not release the zone a second time.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.LinkedList;

public final class RewardedAdapterImpl extends RewardedAdapter {

    @NotNull
    public final AppLovinLoadParams config;
    /**
     * Shared by every instance. Its map is guarded by synchronizing on the registry object itself,
     * which all three methods here do.
     */
    @NotNull
    public static final ZoneLoadRegistry loaders = new ZoneLoadRegistry();

    @Nullable
    public AppLovinIncentivizedInterstitial interstitial;
    /**
     * True only while this instance holds the zone claim it took in onLoad.
     */
    public boolean loadingStarted;

    public RewardedAdapterImpl(@NotNull AppLovinLoadParams appLovinLoadParams) {
        this.config = appLovinLoadParams;
    }

    @Override
    public boolean isReady() {
        AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = interstitial;
        if (appLovinIncentivizedInterstitial != null) {
            // Returns false until onLoad has created an interstitial; after that, it returns
            // whatever AppLovin reports for that interstitial.
            return appLovinIncentivizedInterstitial.isAdReadyToDisplay();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String category = LogTags.applovinTag;
        companion.getClass();
        logger.debug_brL6HTI(LogTags.applovinTag, new RewardedLogMessage2(this, 6));
        // Only an instance that claimed the zone may clear its flag; otherwise another adapter's
        // active claim would be dropped.
        if (this.loadingStarted) {
            ZoneLoadRegistry registry = loaders;
            String zoneId = this.config.zoneId;
            synchronized (registry) {
                HashMap entries = registry.entries;
                Object entry = entries.get(zoneId);
                // The entry exists, because loadingStarted is set to true only after onLoad has
                // stored an entry for this zone. getClass() throws if it is missing.
                entry.getClass();
                ((com.drabenex.xmediator.mediation.applovin.internal.PreloadedAd) entry).inUse = false;
            }
        }
    }

    @Override
    public void onLoad() {
        boolean acquired;
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String category = LogTags.applovinTag;
        companion.getClass();
        String tag = LogTags.applovinTag;
        logger.debug_brL6HTI(tag, new RewardedLogMessage2(this, 0));
        ZoneLoadRegistry registry = loaders;
        String zoneId = this.config.zoneId;
        synchronized (registry) {
            HashMap entries = registry.entries;
            Object entry = entries.get(zoneId);
            // The first load for a zone creates and stores its entry, and later loads reuse that
            // entry.
            if (entry == null) {
                entry = new com.drabenex.xmediator.mediation.applovin.internal.PreloadedAd(new LinkedList());
                entries.put(zoneId, entry);
            }
            com.drabenex.xmediator.mediation.applovin.internal.PreloadedAd preloadedAd = (com.drabenex.xmediator.mediation.applovin.internal.PreloadedAd) entry;
            // The check and the set happen under one lock, so two loads of the same zone cannot
            // both succeed.
            acquired = !preloadedAd.inUse;
            if (acquired) {
                preloadedAd.inUse = true;
            }
        }
        this.loadingStarted = acquired;
        // A load for a zone that is still claimed fails at once with "ALREADY_LOADED" and creates
        // no interstitial.
        if (!acquired) {
            logger.debug_brL6HTI(tag, new RewardedLogMessage2(this, 2));
            LoadableListener loadListener = getLoadListener();
            if (loadListener != null) {
                loadListener.onFailedToLoad(new AdapterLoadError.RequestFailed(null, "ALREADY_LOADED", null, 5, null));
                return;
            }
            return;
        }
        logger.debug_brL6HTI(tag, new RewardedLogMessage2(this, 1));
        AppLovinIncentivizedInterstitial created = new AppLovinIncentivizedInterstitial(this.config.zoneId);
        // Preload results go to AppLovinLoadListener. The interstitial is stored right after the
        // preload has been started.
        created.preload(new AppLovinLoadListener(this));
        this.interstitial = created;
    }

    @Override
    public void onShowed(@NotNull Activity activity) {
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String category = LogTags.applovinTag;
        companion.getClass();
        String tag = LogTags.applovinTag;
        logger.debug_brL6HTI(tag, new RewardedLogMessage2(this, 3));
        // Without a preloaded interstitial, the show fails with "NO_LONGER_AVAILABLE" and the zone
        // claim is left untouched.
        if (this.interstitial == null) {
            logger.debug_brL6HTI(tag, new RewardedLogMessage2(this, 4));
            AdapterShowListener showListener = getShowListener();
            if (showListener != null) {
                showListener.onFailedToShow(new AdapterShowError.ShowFailed(null, "NO_LONGER_AVAILABLE", 1, null));
                return;
            }
            return;
        }
        RewardTracker rewardTracker = new RewardTracker();
        AdDisplayListener adDisplayListener = new AdDisplayListener(this, rewardTracker);
        AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = this.interstitial;
        if (appLovinIncentivizedInterstitial != null) {
            // A new reward tracker is made for each show. It fills the two listener slots after
            // the activity, and the display listener fills the last two.
            appLovinIncentivizedInterstitial.show(activity, rewardTracker, rewardTracker, adDisplayListener, adDisplayListener);
        }
        logger.debug_brL6HTI(tag, new RewardedLogMessage2(this, 5));
        // The claim is released right after the show is requested, so another adapter may load the
        // same zone while this ad is on screen.
        if (this.loadingStarted) {
            ZoneLoadRegistry registry = loaders;
            String zoneId = this.config.zoneId;
            synchronized (registry) {
                HashMap entries = registry.entries;
                Object entry = entries.get(zoneId);
                entry.getClass();
                ((com.drabenex.xmediator.mediation.applovin.internal.PreloadedAd) entry).inUse = false;
            }
        }
        // Cleared even when no claim was held, so a later onDestroy does not release the zone
        // again.
        this.loadingStarted = false;
    }
}
