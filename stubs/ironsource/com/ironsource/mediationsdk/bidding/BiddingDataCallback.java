/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): the callback
 * that a network adapter answers a bidding data request through.
 */
package com.ironsource.mediationsdk.bidding;

import java.util.Map;

public interface BiddingDataCallback {
    void onSuccess(Map<String, Object> biddingData);

    void onFailure(String error);
}
