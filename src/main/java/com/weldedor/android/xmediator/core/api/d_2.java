/*
 * Captures InitSettings as a Function0. Its invoke passes the settings to XMediatorAds.b when the
 * index is 0, to XMediatorAds.a for every other index, and returns that call's result.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.api.entities.InitSettings;

import kotlin.jvm.functions.Function0;

public final class d_2 implements Function0 {
    public final int a;
    public final InitSettings b;

    public d_2(InitSettings initSettings, int i) {
        this.a = i;
        this.b = initSettings;
    }

    @Override
    public final Object invoke() {
        // a selects which lambda body is run
        switch (this.a) {
            case 0:
                return XMediatorAds.b(this.b);
            default:
                return XMediatorAds.a(this.b);
        }
    }
}
