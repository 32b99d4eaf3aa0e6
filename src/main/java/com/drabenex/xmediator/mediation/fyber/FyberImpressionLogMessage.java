/*
 * Formats an impression log line from the ad spot and its impression data. The impression data is
 * joined into the text through its string form, so the detail shown depends on what that type's
 * toString prints.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import kotlin.jvm.functions.Function0;

public final class FyberImpressionLogMessage implements Function0 {
    public final int kind;
    public final ImpressionData impressionData;
    public final InneractiveAdSpot spot;

    public FyberImpressionLogMessage(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData, int i) {
        this.kind = i;
        this.spot = inneractiveAdSpot;
        this.impressionData = impressionData;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        InneractiveAdSpot inneractiveAdSpot = this.spot;
        ImpressionData impressionData = this.impressionData;
        // Both branches build identical text, so the kind value makes no difference to the output.
        // A null impression data would show as the word null rather than fail, since string
        // joining turns null into "null".
        switch (i) {
            case 0:
                return "onAdImpression: id ->  " + inneractiveAdSpot.getRequestedSpotId() + " | ImpressionData ->  " + impressionData;
            default:
                return "onAdImpression: id ->  " + inneractiveAdSpot.getRequestedSpotId() + " | ImpressionData ->  " + impressionData;
        }
    }
}
