/*
 * Runnable that passes its LevelPlayNativeAd and AdInfo to one of two static LevelPlayNativeAd
 * helpers, chosen by kind.
 */
package mediation2;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class NativeAdTask implements Runnable {
    public final int kind;
    public final LevelPlayNativeAd ad;
    public final AdInfo info;

    public NativeAdTask(LevelPlayNativeAd ad, AdInfo info, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.info = info;
    }

    @Override
    public final void run() {
        // Only kind 0 reaches d; every other value, including negatives, goes to f.
        switch (kind) {
            case 0:
                LevelPlayNativeAd.d(this.ad, this.info);
                break;
            default:
                LevelPlayNativeAd.f(this.ad, this.info);
                break;
        }
    }
}
