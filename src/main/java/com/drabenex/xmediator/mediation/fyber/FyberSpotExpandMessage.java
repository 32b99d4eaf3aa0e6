/*
 * Builds log lines for expand, resize, internal-browser-close and dismiss events on an Inneractive
 * ad spot, picked by messageId. Each line is a fixed event prefix followed by the spot's requested
 * spot id.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import kotlin.jvm.functions.Function0;

public final class FyberSpotExpandMessage implements Function0 {
    /**
     * 0 is expanded, 1 is resized, 2 is the internal browser closing, and any other value is
     * dismissed.
     */
    public final int messageId;
    /**
     * Read only inside invoke, so the id reflects the spot when the text is built, not when this
     * object was created.
     */
    public final InneractiveAdSpot spot;

    public FyberSpotExpandMessage(InneractiveAdSpot inneractiveAdSpot, int i) {
        this.messageId = i;
        this.spot = inneractiveAdSpot;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        InneractiveAdSpot inneractiveAdSpot = this.spot;
        switch (i) {
            case 0:
                // The prefix ends in two spaces, so the output looks like "onAdExpanded: id ->
                // 42".
                StringBuilder sb = new StringBuilder("onAdExpanded: id ->  ");
                sb.append(inneractiveAdSpot.getRequestedSpotId());
                return sb.toString();
            case 1:
                StringBuilder sb2 = new StringBuilder("onAdResized: id ->  ");
                sb2.append(inneractiveAdSpot.getRequestedSpotId());
                return sb2.toString();
            case 2:
                StringBuilder sb3 = new StringBuilder("onAdWillCloseInternalBrowser: id ->  ");
                sb3.append(inneractiveAdSpot.getRequestedSpotId());
                return sb3.toString();
            default:
                StringBuilder sb4 = new StringBuilder("onAdDismissed: id ->  ");
                sb4.append(inneractiveAdSpot.getRequestedSpotId());
                return sb4.toString();
        }
    }
}
