/*
 * A Runnable that starts loading an interstitial ad and, when the loader reports success, stores
 * that loader in the owner's pendingAds under the ad's placement id. ScarAdLoader posts it to the
 * main thread.
 */
package ads.scar2;

import scarads.AdInfo;
import scarads.AdLoadListener;
import scarloaders.InterstitialAdLoader;

public final class InterstitialLoadTask implements Runnable {

    public final ScarAdLoader owner;
    public final InterstitialAdLoader adLoader;
    public final AdInfo adInfo;

    public InterstitialLoadTask(ScarAdLoader owner, InterstitialAdLoader adLoader,
                                AdInfo adInfo) {
        this.owner = owner;
        this.adLoader = adLoader;
        this.adInfo = adInfo;
    }

    @Override
    public final void run() {
        adLoader.loadAd(new AdLoadListener() {
            @Override
            public final void onAdLoaded() {
                // Only the success callback is overridden here, so no entry is stored for a
                // placement whose load does not succeed.
                owner.pendingAds.put(adInfo.placementId, adLoader);
            }
        });
    }
}
