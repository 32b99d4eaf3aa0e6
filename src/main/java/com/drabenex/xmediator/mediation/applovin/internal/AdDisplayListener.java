/*
 * Relays AppLovin SDK display, click and hide callbacks to the fullscreen adapter's show and
 * reward listeners, logging each event. The adapter is held weakly, so once it has been collected
 * the callbacks only log. The reward decision reads the flags that the RewardTracker collects
 * during playback.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;

public final class AdDisplayListener implements AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * Weak, so holding this listener does not keep the adapter alive.
     */
    public final WeakReference adapterRef;

    /**
     * Read only in adHidden, to decide whether to grant the reward.
     */
    public final RewardTracker rewardState;

    public AdDisplayListener(AppLovinFullscreenAdapter appLovinFullscreenAdapter, RewardTracker rewardTracker) {
        this.rewardState = rewardTracker;
        this.adapterRef = new WeakReference(appLovinFullscreenAdapter);
    }

    @Override
    public final void adClicked(AppLovinAd appLovinAd) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new AdZoneLogMessage(appLovinAd, 7));
        AppLovinFullscreenAdapter adapter = (AppLovinFullscreenAdapter) this.adapterRef.get();
        if (adapter != null) {
            AdapterShowListener showListener = adapter.getShowListener();
            if (showListener != null) {
                showListener.onClicked();
            }
        }
    }

    @Override
    public final void adDisplayed(AppLovinAd appLovinAd) {
        // Throws NullPointerException on a null ad before anything is logged or forwarded.
        appLovinAd.getClass();
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new AdZoneLogMessage(appLovinAd, 6));
        AppLovinFullscreenAdapter adapter = (AppLovinFullscreenAdapter) this.adapterRef.get();
        if (adapter != null) {
            AdapterShowListener showListener = adapter.getShowListener();
            if (showListener != null) {
                showListener.onShowed();
            }
        }
    }

    @Override
    public final void adHidden(AppLovinAd appLovinAd) {
        appLovinAd.getClass();
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags.applovinTag, new AdZoneLogMessage(appLovinAd, 8));
        AppLovinFullscreenAdapter adapter = (AppLovinFullscreenAdapter) this.adapterRef.get();
        if (adapter != null) {
            RewardTracker rewardTracker = this.rewardState;
            // The reward is granted only when userRewardVerified has fired and the last playback
            // ended fully watched; either flag alone grants nothing.
            if (rewardTracker.rewardVerified && rewardTracker.videoEnded) {
                RewardListener rewardListener = adapter.getRewardListener();
                if (rewardListener != null) {
                    rewardListener.onEarnReward();
                }
            }
            // Dismissal is reported after the reward, so listeners see onEarnReward before
            // onDismissed. It is reported even when no reward is due.
            AdapterShowListener showListener = adapter.getShowListener();
            if (showListener != null) {
                showListener.onDismissed();
            }
        }
    }
}
