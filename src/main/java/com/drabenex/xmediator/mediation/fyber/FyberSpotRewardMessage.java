/*
 * Builds log lines for collapse, successful-request, external-app and reward events on an
 * Inneractive ad spot, picked by messageId. The request and reward lines carry both the requested
 * spot id and the spot's local unique id, while the other lines carry only the requested id.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import kotlin.jvm.functions.Function0;

public final class FyberSpotRewardMessage implements Function0 {
    /**
     * 0 is collapsed, 1 is the successful request, 2 is opening an external app, and any other
     * value is the reward.
     */
    public final int messageId;
    public final InneractiveAdSpot spot;

    public FyberSpotRewardMessage(InneractiveAdSpot inneractiveAdSpot, int i) {
        this.messageId = i;
        this.spot = inneractiveAdSpot;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        InneractiveAdSpot inneractiveAdSpot = this.spot;
        switch (i) {
            case 0:
                StringBuilder sb = new StringBuilder("onAdCollapsed: id ->  ");
                sb.append(inneractiveAdSpot.getRequestedSpotId());
                return sb.toString();
            case 1:
                // Both ids are read from the spot when invoke runs, so the local id is whatever
                // the spot reports at that moment.
                StringBuilder sb2 = new StringBuilder("onInneractiveSuccessfulAdRequest: spot ready | requestId ->  ");
                sb2.append(inneractiveAdSpot.getRequestedSpotId());
                sb2.append(" | localId ->  ");
                sb2.append(inneractiveAdSpot.getLocalUniqueId());
                return sb2.toString();
            case 2:
                StringBuilder sb3 = new StringBuilder("onAdWillOpenExternalApp: id ->  ");
                sb3.append(inneractiveAdSpot.getRequestedSpotId());
                return sb3.toString();
            default:
                // Example: requested id 42 and local id abc yield "onAdRewarded: requestId ->  42
                // | localId ->  abc".
                StringBuilder sb4 = new StringBuilder("onAdRewarded: requestId ->  ");
                sb4.append(inneractiveAdSpot.getRequestedSpotId());
                sb4.append(" | localId ->  ");
                sb4.append(inneractiveAdSpot.getLocalUniqueId());
                return sb4.toString();
        }
    }
}
