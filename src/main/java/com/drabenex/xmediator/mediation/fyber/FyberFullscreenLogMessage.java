/*
 * Formats log text for fullscreen ads from the adapter's load params and a kind code. The spot id
 * is read each time invoke runs.
 */
package com.drabenex.xmediator.mediation.fyber;

import kotlin.jvm.functions.Function0;

public final class FyberFullscreenLogMessage implements Function0 {
    public final int kind;
    public final FyberFullscreenAdapter adapter;

    public FyberFullscreenLogMessage(FyberFullscreenAdapter fyberFullscreenAdapter, int i) {
        this.kind = i;
        this.adapter = fyberFullscreenAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        FyberFullscreenAdapter fyberFullscreenAdapter = this.adapter;
        // The mapping is 0 load, 1 show and 2 destroy. Any other kind, such as 3, gives the
        // isReady text, so kind 3 with spot s1 gives "call isReady: spotId -> s1".
        switch (i) {
            case 0:
                return "call onLoad: spotId -> " + fyberFullscreenAdapter.getLoadParams().getSpotId();
            case 1:
                return "call onShowed: spotId -> " + fyberFullscreenAdapter.getLoadParams().getSpotId();
            case 2:
                return "call onDestroy: spotId -> " + fyberFullscreenAdapter.getLoadParams().getSpotId();
            default:
                return "call isReady: spotId -> " + fyberFullscreenAdapter.getLoadParams().getSpotId();
        }
    }
}
