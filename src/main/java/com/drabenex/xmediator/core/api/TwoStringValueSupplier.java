/*
 * Defers a call that takes two strings until invoke(), choosing the target by a type code fixed at
 * construction. Code 0 goes to Banner, 1 to UserPropertiesService, and 2–5 to the AppOpenAds,
 * BannerAds, InterstitialAds and RewardedAds helpers. Codes 6–7 go to ApiHostManager, and every
 * other value goes to ConsentPreferencesReader. Both strings are always passed in stored order,
 * first then second, so swapping them at construction swaps them in the call.
 */
package com.drabenex.xmediator.core.api;

import com.weldedor.android.xmediator.core.api.AppOpenAds;
import com.weldedor.android.xmediator.core.api.BannerAds;
import com.weldedor.android.xmediator.core.api.InterstitialAds;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.internal.ApiHostManager;
import com.weldedor.android.xmediator.core.internal.ConsentPreferencesReader;

import kotlin.jvm.functions.Function0;

public final class TwoStringValueSupplier implements Function0 {
    public final int type;
    public final String first;
    public final String second;

    /**
     * Neither string is checked here, so null values reach the selected helper unchanged.
     */
    public TwoStringValueSupplier(String first, String second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Banner.a(this.first, this.second);
            case 1:
                return UserPropertiesService.setStringPropertyMessage(this.first, this.second);
            case 2:
                return AppOpenAds.a(this.first, this.second);
            case 3:
                return BannerAds.a(this.first, this.second);
            case 4:
                return InterstitialAds.a(this.first, this.second);
            case 5:
                return RewardedAds.a(this.first, this.second);
            case 6:
                return ApiHostManager.mismatchMessage(this.first, this.second);
            case 7:
                return ApiHostManager.switchMessage(this.first, this.second);
            // Codes 8 and above, and negative codes, select the consent-key message.
            default:
                return ConsentPreferencesReader.keyChangedWithStringMessage(this.first, this.second);
        }
    }

}
