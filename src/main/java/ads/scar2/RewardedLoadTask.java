/*
 * A Runnable that starts a rewarded ad load and, once the loader reports success, records the
 * loader in the owner's pendingAds under the ad's placement id; ScarAdLoader runs it on the main
 * thread.
 */
package ads.scar2;

import scarads.AdInfo;
import scarads.AdLoadListener;
import scarloaders.RewardedAdLoader;

public final class RewardedLoadTask implements Runnable {
    public final ScarAdLoader owner;
    public final RewardedAdLoader rewardedLoader;
    public final AdInfo adInfo;

    public RewardedLoadTask(ScarAdLoader owner, RewardedAdLoader rewardedLoader,
                            AdInfo adInfo) {
        this.owner = owner;
        this.rewardedLoader = rewardedLoader;
        this.adInfo = adInfo;
    }

    @Override
    public final void run() {
        rewardedLoader.loadAd(new AdLoadListener() {
            @Override
            public final void onAdLoaded() {
                // The loader is recorded only from this success callback.
                owner.pendingAds.put(adInfo.placementId, rewardedLoader);
            }
        });
    }
}
