/*
 * Receives the outcome of one auction HTTP request and routes it to the ApiRequestTask that
 * started it. On success, the response goes to AuctionResponseProcessor with a type-0
 * NetworkCallbacks that wraps this object. On failure, a cached best response for the same
 * parameters is tried before the error is reported. On cancel, the task is told it was cancelled.
 * The task is held weakly, the consumed and cancelled flags limit hand-over to once, and every
 * path ends with release so nothing is delivered later.
 */
package io.bidmachine;

import com.explorestack.protobuf.openrtb.Response;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.click.AdError2;

import network.http.CancelCallback;
import network.http.ResponseCallback;

public final class AuctionCallback implements ResponseCallback, CancelCallback {

    public final String requestId;
    public final String auctionUrl;
    public final AdRequestParameters params;
    public final NetworkAdUnitManager adUnitManager;
    /**
     * Weak, so this callback does not keep the task alive; a collected task counts as nothing to
     * deliver to.
     */
    public final WeakReference<AppMeasurementData> requestHolder;
    public final AtomicBoolean consumed;
    public final AtomicBoolean cancelled;


    public AuctionCallback(
            String requestId,
            String auctionUrl,
            AdRequestParameters params,
            NetworkAdUnitManager adUnitManager,
            ApiRequestTask task) {
        this.requestId = requestId;
        this.auctionUrl = auctionUrl;
        this.params = params;
        this.adUnitManager = adUnitManager;
        requestHolder = new WeakReference<>(task);
        consumed = new AtomicBoolean(false);
        cancelled = new AtomicBoolean(false);
    }


    /**
     * Sets cancelled and drops the task reference, so after this getRequest always returns null.
     */
    public final void release() {
        cancelled.set(true);
        requestHolder.clear();
    }


    // Hands out the pending request at most once.
    public final AppMeasurementData getRequest() {
        final AppMeasurementData requestHolderData;
        if (cancelled.get() || consumed.get() || requestHolder.get() == null) {
            requestHolderData = null;
        } else {
            consumed.set(true);
            requestHolderData = requestHolder.get();
        }
        return requestHolderData;
    }


    @Override
    public final void onSuccess(Object data) {
        final Response response = (Response) data;
        // Each outcome path first tells InitCallback that the request under this id has finished.
        InitCallback.getInstance().onRequestFinished(requestId);
        UrlProvider.setAuctionUrlFromSuccessRequest(auctionUrl);
        AuctionResponseProcessor.process(params, adUnitManager, response, new NetworkCallbacks(this, 0));
    }


    @Override
    public final void onFailure(Object data) {
        final AdError2 adError2 = (AdError2) data;
        InitCallback.getInstance().onRequestFinished(requestId);
        // Failure reports no auction winner and clears the auction before any fallback is tried.
        adUnitManager.notifyNetworkAuctionResult(null);
        adUnitManager.notifyNetworkClearAuction();
        final AdResponseManager responseManager = AdResponseManager.getInstance();
        // A cached response that matches the parameters stands in for the failed auction, so a
        // waiting task sees a success instead of the error.
        final AdResponse pollBestResponse = responseManager.pollBestResponse(params);
        if (pollBestResponse != null) {
            final AppMeasurementData requestHolderData = getRequest();
            if (requestHolderData != null) {
                ApiRequestTask task = (ApiRequestTask) requestHolderData;
                task.adRequest.setAuctionUrl(task.auctionUrl);
                task.adRequest.processApiRequestSuccess(pollBestResponse);
            } else {
                // No task took the response, so it is marked Idle rather than being left reserved.
                pollBestResponse.setStatus(Transport.Idle);
            }
            release();
            return;
        }
        final AppMeasurementData requestHolderData = getRequest();
        if (requestHolderData != null) {
            ApiRequestTask task = (ApiRequestTask) requestHolderData;
            // With no cached fallback, the task gets the auction error together with its request
            // info.
            task.adRequest.processApiRequestLoadedFail(task.requestInfo, adError2);
        }
        release();

    }


    /**
     * Cancel clears the auction but, unlike failure, reports no auction result and tries no cached
     * response.
     */
    @Override
    public final void onCanceled() {
        InitCallback.getInstance().onRequestFinished(requestId);
        adUnitManager.notifyNetworkClearAuction();
        final AppMeasurementData requestHolderData = getRequest();
        if (requestHolderData != null) {
            ApiRequestTask task = (ApiRequestTask) requestHolderData;
            task.adRequest.processApiRequestCancel();
        }
        release();
    }
}
