/*
 * Wraps a caller's LevelPlay interstitial, rewarded or manual rewarded listener in the matching
 * adapter and registers that adapter with IronSource. It also lazily creates one shared
 * MRGSIronSourceImpl. The static setters never touch that instance.
 */
package games.my.mrgs.ironsource;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import games.my.mrgs.ironsource.internal.InterstitialListenerAdapter;
import games.my.mrgs.ironsource.internal.MRGSIronSourceImpl;
import games.my.mrgs.ironsource.internal.RewardedVideoListenerAdapter;
import games.my.mrgs.ironsource.internal.RewardedVideoManualListenerAdapter;

public class MRGSIronSource {
    private static volatile MRGSIronSource instance;

    /**
     * IronSource never receives the caller's listener directly, only the adapter built around it.
     */
    public static void setMelveLixInterstitialListener(final LevelPlayInterstitialListener sdkListener) {
        final com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener listener = new InterstitialListenerAdapter(sdkListener);
        IronSource.setMelveLixInterstitialListener(listener);
    }

    public static void setMelveLixRewardedVideoListener(final LevelPlayRewardedVideoListener sdkListener) {
        final com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener listener = new RewardedVideoListenerAdapter(sdkListener);
        IronSource.setMelveLixRewardedVideoListener(listener);
    }

    public static void setMelveLixRewardedVideoManualListener(final LevelPlayRewardedVideoManualListener sdkListener) {
        final com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener listener = new RewardedVideoManualListenerAdapter(sdkListener);
        IronSource.setMelveLixRewardedVideoManualListener(listener);
    }

    @NonNull
    public static MRGSIronSource getInstance() {
        // Copying the volatile field to a local means the common path, where the instance is
        // already set, costs one volatile read.
        MRGSIronSource localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSIronSource.class) {
                // Rechecks under the class lock, since another thread may have created the
                // instance after the first check; without this, two instances could be built.
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new MRGSIronSourceImpl();
                    instance = localInstance;
                }
            }
        }
        return localInstance;
    }
}
