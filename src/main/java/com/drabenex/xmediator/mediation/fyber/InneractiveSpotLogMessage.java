/*
 * Formats log text for spot-level ad events from one ad spot and a kind code. Most kinds print
 * only the requested spot id. The ready and rewarded texts also print the spot's local unique id,
 * read when invoke runs.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import kotlin.jvm.functions.Function0;

public final class InneractiveSpotLogMessage implements Function0 {
    public final int kind;
    public final InneractiveAdSpot spot;

    public InneractiveSpotLogMessage(InneractiveAdSpot inneractiveAdSpot, int i) {
        this.kind = i;
        this.spot = inneractiveAdSpot;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        InneractiveAdSpot inneractiveAdSpot = this.spot;
        // Several kinds share a text: 1 and 8, 3 and 10, 5 and 11, and 6 and 7. A log line
        // therefore does not show which of each pair was used.
        switch (i) {
            case 0:
                return "onAdCollapsed: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 1:
                return "onAdWillCloseInternalBrowser: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 2:
                return "onAdResized: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 3:
                return "onAdWillOpenExternalApp: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 4:
                return "onAdExpanded: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 5:
                return "onAdClicked: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 6:
                // Kinds 6 and 7 pair the requested spot id with the local unique id. For example,
                // ids s1 and L9 give "... requestId ->  s1 | localId ->  L9".
                return "onInneractiveSuccessfulAdRequest: spot ready | requestId ->  " + inneractiveAdSpot.getRequestedSpotId() + " | localId ->  " + inneractiveAdSpot.getLocalUniqueId();
            case 7:
                return "onInneractiveSuccessfulAdRequest: spot ready | requestId ->  " + inneractiveAdSpot.getRequestedSpotId() + " | localId ->  " + inneractiveAdSpot.getLocalUniqueId();
            case 8:
                return "onAdWillCloseInternalBrowser: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 9:
                return "onAdDismissed: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 10:
                return "onAdWillOpenExternalApp: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            case 11:
                return "onAdClicked: id ->  " + inneractiveAdSpot.getRequestedSpotId();
            // Kind 12 and any unmatched value, such as -1, fall through to the rewarded text.
            default:
                return "onAdRewarded: requestId ->  " + inneractiveAdSpot.getRequestedSpotId() + " | localId ->  " + inneractiveAdSpot.getLocalUniqueId();
        }
    }
}
