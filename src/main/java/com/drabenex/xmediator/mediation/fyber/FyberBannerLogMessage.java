/*
 * Formats banner log text from a banner adapter's load params and a kind code, reading the spot id
 * only when invoke runs.
 */
package com.drabenex.xmediator.mediation.fyber;

import kotlin.jvm.functions.Function0;

public final class FyberBannerLogMessage implements Function0 {
    public final int kind;
    public final FyberBannerAdapter adapter;

    public FyberBannerLogMessage(FyberBannerAdapter fyberBannerAdapter, int i) {
        this.kind = i;
        this.adapter = fyberBannerAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        FyberBannerAdapter fyberBannerAdapter = this.adapter;
        switch (i) {
            case 0:
                return "call onLoad: spotId -> " + fyberBannerAdapter.getFyberLoadParams().getSpotId();
            // Kind 0 is the load text, and every other value, not only 1, gives the destroy text.
            default:
                return "call onDestroy: spotId -> " + fyberBannerAdapter.getFyberLoadParams().getSpotId();
        }
    }
}
