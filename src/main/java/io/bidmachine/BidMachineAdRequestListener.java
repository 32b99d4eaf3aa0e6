/*
 * Forwards request success, failure and expiry to a BidMachineAd. Events from any request other
 * than the ad's current adRequest are ignored, so results from a replaced request are dropped.
 */
package io.bidmachine;

import app.click.AdError2;
import auction.AuctionResult;

public final class BidMachineAdRequestListener implements AdRequest.AdRequestListener {

    public final BidMachineAd ad;


    public BidMachineAdRequestListener(BidMachineAd ad) {
        this.ad = ad;
    }


    @Override
    public final void onRequestSuccess(
            AdRequest request,
            AuctionResult auctionResult) {
        // This is an identity check, so a different request object is ignored even if it is equal.
        if (request == ad.adRequest) {
            ad.processRequestSuccess(request);
        }
    }


    @Override
    public final void onRequestFailed(
            AdRequest request,
            AdError2 error) {
        if (request == ad.adRequest) {
            ad.processRequestFail(error);
        }
    }


    @Override
    public final void onRequestExpired(AdRequest request) {
        if (request == ad.adRequest) {
            ad.adProcessCallback.processExpired();
        }
    }
}
