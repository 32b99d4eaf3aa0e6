/*
 * Holds one ad as an HtmlSource; the ad is fixed at construction.
 */
package io.bidmachine;

public final class AdHolder implements HtmlSource {


    public final BidMachineAd ad;


    public AdHolder(BidMachineAd ad) {
        this.ad = ad;
    }
}
