/*
 * Packs a name and a ShowError into a Function0. Its invoke calls one of nine static methods,
 * three each on AppOpenAds, InterstitialAds and RewardedAds, chosen by the index given at
 * construction. The arguments are always passed as name, then error.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.api.entities.ShowError;

import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0 {
    public final int a;
    public final ShowError c;
    public final String b;

    public a_2(String name, ShowError showError, int i) {
        this.a = i;
        this.b = name;
        this.c = showError;
    }

    @Override
    public final Object invoke() {
        // a selects which lambda body is run
        switch (this.a) {
            case 0:
                return AppOpenAds.c(this.b, this.c);
            case 1:
                return AppOpenAds.d(this.b, this.c);
            case 2:
                return AppOpenAds.b(this.b, this.c);
            case 3:
                return InterstitialAds.b(this.b, this.c);
            case 4:
                return InterstitialAds.c(this.b, this.c);
            case 5:
                return InterstitialAds.d(this.b, this.c);
            case 6:
                return RewardedAds.b(this.b, this.c);
            case 7:
                return RewardedAds.c(this.b, this.c);
            // Index 8 reaches RewardedAds.d, and so does any index outside 0 to 7.
            default:
                return RewardedAds.d(this.b, this.c);
        }
    }
}
