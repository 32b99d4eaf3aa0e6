/*
 * Runnable that starts or restarts the loading of one AdRequest on a given Context. run first
 * clears the request's earlier state: cancellation, timeout, attached response and API flags. It
 * then subscribes a fresh timeout, logs, starts the auction tracking event, and hands off to
 * either the preloaded bid payload or a full request built from the context.
 */
package io.bidmachine;

import android.content.Context;

import androidx.annotation.NonNull;

import app.click.AdError2;
import io.bidmachine.protobuf.ResponsePayload;
import messages.LogMessage;
import network.http.Log2;

public final class AdRequestProcessor implements Runnable {

    public final AdRequest request;
    public final Context context;

    public AdRequestProcessor(@NonNull AdRequest request, @NonNull Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public void run() {
        AdRequest request = this.request;
        try {
            // Tear down any earlier load before resetting state; the timeout is subscribed again
            // only after both flags are cleared.
            this.request.cancel();
            request.unsubscribeTimeOut();
            // Detach the request from its previous response before dropping it, so the old
            // response no longer holds this request.
            if (request.adResponse != null) {
                request.adResponse.detachAdRequest(request);
                request.adResponse = null;
            }
            request.isApiRequestCanceled.set(false);
            request.isApiRequestCompleted.set(false);
            request.subscribeTimeOut();
            request.log(new LogMessage(17));
            request.trackingObject.eventStart(TrackEventType.AuctionRequest);
            ResponsePayload bidPayload = request.adRequestParameters.getBidPayload();
            // A bid payload supplied in the parameters skips building a request from the context.
            if (bidPayload != null) {
                request.processBidPayload(bidPayload);
            } else {
                request.processRequestObject(context);
            }
        } catch (Throwable t) {
            Log2.logWarningThrowable(t);
            request.processRequestFail(AdError2.fromThrowable("Exception loading ad request", t));
        }
    }
}
