/*
 * Formats log text for a failed ad request from the spot that was asked for and the error code.
 * The text is built only when invoke runs, so the spot's requested id is read at logging time.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

import kotlin.jvm.functions.Function0;

public final class FailedAdRequestLogMessage implements Function0 {
    public final int kind;
    public final InneractiveErrorCode errorCode;
    public final InneractiveAdSpot spot;

    public FailedAdRequestLogMessage(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode, int i) {
        this.kind = i;
        this.spot = inneractiveAdSpot;
        this.errorCode = inneractiveErrorCode;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        InneractiveAdSpot inneractiveAdSpot = this.spot;
        InneractiveErrorCode inneractiveErrorCode = this.errorCode;
        // Both kinds build the same text: the requested spot id, then the error code's enum name
        // and its metricable's name joined by a slash. So kind 0 and kind 1 cannot be told apart
        // in the log.
        switch (i) {
            case 0:
                return "onInneractiveFailedAdRequest: requestId ->  " + inneractiveAdSpot.getRequestedSpotId() + " | error ->  " + inneractiveErrorCode.name() + "/" + inneractiveErrorCode.getMetricable().name();
            default:
                return "onInneractiveFailedAdRequest: requestId ->  " + inneractiveAdSpot.getRequestedSpotId() + " | error ->  " + inneractiveErrorCode.name() + "/" + inneractiveErrorCode.getMetricable().name();
        }
    }
}
