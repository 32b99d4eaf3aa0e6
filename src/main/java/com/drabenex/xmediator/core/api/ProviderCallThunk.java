/*
 * Wraps one deferred call to a static log-message or status method as a Kotlin Function0. The
 * constructor stores a text, a flag and a kind, and invoke later uses the kind to choose which
 * method receives them. Nothing is called at construction, so the target runs only when invoke is
 * called, and it runs again on each later invoke.
 */
package com.drabenex.xmediator.core.api;

import com.braviria.internal.AdStartSignalAction;
import com.weldedor.android.xmediator.core.api.AppOpenAds;
import com.weldedor.android.xmediator.core.api.BannerAds;
import com.weldedor.android.xmediator.core.api.InterstitialAds;
import com.weldedor.android.xmediator.core.api.NativeAds;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.internal.AndroidConnectivitySource;
import com.weldedor.android.xmediator.core.internal.FullscreenAd2;

import kotlin.jvm.functions.Function0;

public final class ProviderCallThunk implements Function0 {
    public final int kind;
    public final String text;
    public final boolean flag;

    /**
     * Takes the text first, while the constructor further down takes the flag first; both set the
     * three fields the same way.
     */
    public ProviderCallThunk(String text, boolean flag, int kind) {
        this.kind = kind;
        this.text = text;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 to 10 each pick one target, and any other value, negative ones included, falls
        // to the default branch. For example, kind 3 with ("b1", true) calls
        // BannerAds.loadLogMessage("b1", true).
        switch (this.kind) {
            case 0:
                return UserPropertiesService.setBooleanPropertyMessage(this.text, this.flag);
            case 1:
                return AppOpenAds.loadLogMessage(this.text, this.flag);
            case 2:
                return AppOpenAds.showLogMessage(this.text, this.flag);
            case 3:
                return BannerAds.loadLogMessage(this.text, this.flag);
            case 4:
                return InterstitialAds.showLogMessage(this.text, this.flag);
            case 5:
                return InterstitialAds.loadLogMessage(this.text, this.flag);
            case 6:
                return NativeAds.loadLogMessage(this.text, this.flag);
            case 7:
                return RewardedAds.showLogMessage(this.text, this.flag);
            case 8:
                return RewardedAds.loadLogMessage(this.text, this.flag);
            case 9:
                return FullscreenAd2.cappedMessage(this.text, this.flag);
            case 10:
                // This target and the default one take the flag before the text, so the arguments
                // are swapped at the call rather than in the stored fields.
                return AndroidConnectivitySource.updateConnected(this.flag, this.text);
            default:
                return AdStartSignalAction.startSignalMessage(this.flag, this.text);
        }
    }

    public ProviderCallThunk(boolean flag, String text, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.text = text;
    }
}
