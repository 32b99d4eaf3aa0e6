/*
 * Builds log lines for external-app, click, internal-browser-close and successful-request events
 * on an Inneractive ad spot, picked by messageId and ending with the spot's requested spot id. The
 * successful-request line also appends the spot's local unique id.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import kotlin.jvm.functions.Function0;

public final class FyberSpotStatusMessage implements Function0 {
    /**
     * 0 is the external app, 1 is the click, 2 is the internal browser closing, 3 is the
     * successful request, and any other value is the click again.
     */
    public final int messageId;
    public final InneractiveAdSpot spot;

    public FyberSpotStatusMessage(InneractiveAdSpot inneractiveAdSpot, int i) {
        this.messageId = i;
        this.spot = inneractiveAdSpot;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        InneractiveAdSpot inneractiveAdSpot = this.spot;
        switch (i) {
            case 0:
                StringBuilder sb = new StringBuilder("onAdWillOpenExternalApp: id ->  ");
                sb.append(inneractiveAdSpot.getRequestedSpotId());
                return sb.toString();
            case 1:
                StringBuilder sb2 = new StringBuilder("onAdClicked: id ->  ");
                sb2.append(inneractiveAdSpot.getRequestedSpotId());
                return sb2.toString();
            case 2:
                StringBuilder sb3 = new StringBuilder("onAdWillCloseInternalBrowser: id ->  ");
                sb3.append(inneractiveAdSpot.getRequestedSpotId());
                return sb3.toString();
            case 3:
                // Same text as FyberSpotRewardMessage produces for its id 1, so callers can use
                // either class for this event.
                StringBuilder sb4 = new StringBuilder("onInneractiveSuccessfulAdRequest: spot ready | requestId ->  ");
                sb4.append(inneractiveAdSpot.getRequestedSpotId());
                sb4.append(" | localId ->  ");
                sb4.append(inneractiveAdSpot.getLocalUniqueId());
                return sb4.toString();
            default:
                // Produces the same text as id 1, so ids 1, 4 and up, and negatives all log a
                // click.
                StringBuilder sb5 = new StringBuilder("onAdClicked: id ->  ");
                sb5.append(inneractiveAdSpot.getRequestedSpotId());
                return sb5.toString();
        }
    }
}
