/*
 * Loads interstitial and rewarded ads for placements using QueryInfo signals kept in a shared
 * store. The constructor gives that same store to a ScarSignalProvider installed as the adapter,
 * so signals stored there can be read at load time by placement id. Each load method builds a
 * loader from the stored QueryInfo, the error handler and the caller's ad handler. It then runs a
 * task on the main thread that records the loader in pendingAds once the ad has loaded.
 */
package ads.scar2;

import android.content.Context;

import app.scar.ScarAdHandler;
import app.scar.ScarError;
import app.scar.ScarErrorHandler;

import scarads.AdInfo;
import scarloaders.InterstitialAdLoader;
import scarloaders.RewardedAdLoader;
import ads.scar.ScarSignalProvider;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import signalstore.QueryInfoStore;
import threading.ThreadUtils;

public final class ScarAdLoader extends ScarAdHandler {

    /**
     * The same instance is shared with the signal provider, so replacing this field after
     * construction would separate the two.
     */
    public QueryInfoStore queryInfos = new QueryInfoStore(4);

    public ScarAdLoader(ScarErrorHandler<ScarError> errorHandler) {
        super(errorHandler);
        adapter = new ScarSignalProvider(queryInfos);
    }

    @Override
    public final void loadInterstitialAd(Context context, AdInfo adInfo,
                                         ScarInterstitialAdHandler scarInterstitialAdHandler) {
        // The QueryInfo for this placement is read when the loader is built, not when the load
        // actually starts.
        InterstitialAdLoader adLoader = new InterstitialAdLoader(context,
                (QueryInfo) queryInfos.get(adInfo.placementId),
                adInfo, errorHandler, scarInterstitialAdHandler);
        // The load is started later on the main thread, so this method returns before the ad has
        // loaded.
        ThreadUtils.runOnMainThread(new InterstitialLoadTask(this, adLoader, adInfo));
    }

    @Override
    public final void loadRewardedAd(Context context, AdInfo adInfo,
                                     ScarRewardedAdHandler scarRewardedAdHandler) {
        // As on the interstitial path, the rewarded handler is passed to this loader.
        RewardedAdLoader adLoader = new RewardedAdLoader(context,
                (QueryInfo) queryInfos.get(adInfo.placementId),
                adInfo, errorHandler, scarRewardedAdHandler);
        // Same deferral as the interstitial path, with a task that stores the rewarded loader
        // instead.
        ThreadUtils.runOnMainThread(new RewardedLoadTask(this, adLoader, adInfo));
    }
}
