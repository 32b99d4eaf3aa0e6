/*
 * Builds a log line for the Fyber fullscreen adapter's load or show call, ending with the spot id
 * from its load params as read when invoke runs.
 */
package com.drabenex.xmediator.mediation.fyber;

import kotlin.jvm.functions.Function0;

public final class FyberFullscreenMessage implements Function0 {
    /**
     * 0 gives the onLoad text; any other value gives the onShowed text.
     */
    public final int messageId;
    public final FyberFullscreenAdapter adapter;

    public FyberFullscreenMessage(FyberFullscreenAdapter fyberFullscreenAdapter, int i) {
        this.messageId = i;
        this.adapter = fyberFullscreenAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        FyberFullscreenAdapter fyberFullscreenAdapter = this.adapter;
        switch (i) {
            case 0:
                StringBuilder sb = new StringBuilder("call onLoad: spotId -> ");
                // Example: spot id 123 with id 0 yields "call onLoad: spotId -> 123".
                sb.append(fyberFullscreenAdapter.getLoadParams().getSpotId());
                return sb.toString();
            default:
                StringBuilder sb2 = new StringBuilder("call onShowed: spotId -> ");
                sb2.append(fyberFullscreenAdapter.getLoadParams().getSpotId());
                return sb2.toString();
        }
    }
}
