/*
 * Wraps the application's interstitial listener and passes each callback through only when that
 * listener is non-null, so a null listener is accepted and simply receives nothing. Only onAdReady
 * does extra work: it also reports the loaded ad to MRGSIronSourceImpl.
 */
package games.my.mrgs.ironsource.internal;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import games.my.mrgs.ironsource.MRGSIronSource;

/**
 * Forwards the interstitial callbacks and reports loaded ads.
 */
public final class InterstitialListenerAdapter implements LevelPlayInterstitialListener {

    public final LevelPlayInterstitialListener listener;

    public InterstitialListenerAdapter(LevelPlayInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClicked(adInfo);
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClosed(adInfo);
        }
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdOpened(adInfo);
        }
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdReady(adInfo);
        }
        // Runs after the app's callback. handleAdLoaded records load revenue only once the real
        // delegate is installed. updateSegment then ignores any ad whose unit is not
        // "rewarded_video".
        if (adInfo != null) {
            MRGSIronSourceImpl impl = (MRGSIronSourceImpl) MRGSIronSource.getInstance();
            AdInfoData data = new AdInfoData(adInfo);
            impl.handleAdLoaded(data);
        }
    }

    @Override
    public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
        if (listener != null) {
            listener.onAdShowFailed(error, adInfo);
        }
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {
        if (listener != null) {
            listener.onAdShowSucceeded(adInfo);
        }
    }
}
