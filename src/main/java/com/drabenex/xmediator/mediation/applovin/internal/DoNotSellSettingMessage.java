/*
 * Produces a message about a boolean setting on invoke; i selects which of two external builders
 * receives the stored flag.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.di.StringConcat;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen;

import kotlin.jvm.functions.Function0;

public final class DoNotSellSettingMessage implements Function0 {
    public final int i;
    public final boolean doNotSell;

    public DoNotSellSettingMessage(boolean z, int i) {
        this.i = i;
        this.doNotSell = z;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                ApplovinInitializer applovinInitializer = ApplovinInitializer.INSTANCE;
                // Passes the prefix and the flag to StringConcat.concat and returns its result
                // unchanged.
                return StringConcat.concat("Setting setDoNotSell with value: ", doNotSell);
            default:
                boolean z = doNotSell;
                // Any i other than 0 hands the same flag to interstitialReadyText instead.
                return DeveloperSettingsScreen.interstitialReadyText(z);
        }
    }
}
