/*
 * Binds one string, received as a unit id, to a Function0. Its invoke hands the string to one of
 * thirty static methods across the ad-format classes and several internal classes, picked by the
 * index given at construction. Each case only forwards the string and returns the method's result,
 * so the index passed to the constructor must match the intended case exactly.
 */
package com.weldedor.android.xmediator.core.api;

import com.weldedor.android.xmediator.core.internal.aj_2;
import com.weldedor.android.xmediator.core.internal.av;
import com.weldedor.android.xmediator.core.internal.bf0;
import com.weldedor.android.xmediator.core.internal.c00;
import com.weldedor.android.xmediator.core.internal.ea0;
import com.weldedor.android.xmediator.core.internal.f1_2;
import com.weldedor.android.xmediator.core.internal.fn;
import com.weldedor.android.xmediator.core.internal.fo;
import com.weldedor.android.xmediator.core.internal.gm;
import com.weldedor.android.xmediator.core.internal.hj_2;

import kotlin.jvm.functions.Function0;

public final class b_2 implements Function0 {
    public final int a;
    public final String b;

    public b_2(String unitId, int i) {
        this.a = i;
        this.b = unitId;
    }

    @Override
    public final Object invoke() {
        // a selects which lambda body is run
        switch (this.a) {
            // Indexes 0 to 9 go to InterstitialAds, NativeAds and RewardedAds. Indexes 10 and up
            // go to the imported internal classes.
            case 0:
                return InterstitialAds.c(this.b);
            case 1:
                return InterstitialAds.b(this.b);
            case 2:
                return NativeAds.c(this.b);
            case 3:
                return NativeAds.d(this.b);
            case 4:
                return NativeAds.a(this.b);
            case 5:
                return NativeAds.b(this.b);
            case 6:
                return RewardedAds.c(this.b);
            case 7:
                return RewardedAds.a(this.b);
            case 8:
                return RewardedAds.b(this.b);
            case 9:
                return RewardedAds.d(this.b);
            case 10:
                return aj_2.a(this.b);
            case 11:
                return av.a(this.b);
            case 12:
                return bf0.a(this.b);
            case 13:
                return c00.b(this.b);
            case 14:
                return c00.a(this.b);
            case 15:
                return c00.c(this.b);
            case 16:
                return c00.d(this.b);
            case 17:
                return c00.e(this.b);
            // d_2 is written with its full package name because this package has its own class of
            // that name, which would otherwise be picked.
            case 18:
                return com.weldedor.android.xmediator.core.internal.d_2.b(this.b);
            case 19:
                return ea0.a(this.b);
            case 20:
                return f1_2.a(this.b);
            case 21:
                return f1_2.b(this.b);
            case 22:
                return fn.a(this.b);
            case 23:
                return fo.a(this.b);
            case 24:
                return gm.b(this.b);
            case 25:
                return gm.c(this.b);
            case 26:
                return gm.d(this.b);
            case 27:
                return gm.e(this.b);
            case 28:
                return gm.a(this.b);
            // Index 29 calls hj_2.a, and so does any value not matched above, including negatives.
            default:
                return hj_2.a(this.b);
        }
    }
}
