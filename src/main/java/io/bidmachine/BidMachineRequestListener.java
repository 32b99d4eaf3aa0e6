/*
 * Request listener that does nothing on success or failure and only reacts to expiry, by releasing
 * the expired request through BidMachineFetcher.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import auction.AuctionResult;
import app.click.AdError2;

public final class BidMachineRequestListener implements AdRequest.AdRequestListener {


    @Override
    public void onRequestSuccess(@NonNull AdRequest request, @NonNull AuctionResult adInfo) {

    }

    @Override
    public void onRequestFailed(@NonNull AdRequest request, @NonNull AdError2 adError) {

    }

    @Override
    public void onRequestExpired(@NonNull AdRequest request) {
        BidMachineFetcher.release(request);
    }
}
