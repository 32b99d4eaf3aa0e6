/*
 * Stand-in for ironSource's Moloco network adapter (its class is not in the tree, some of its
 * pieces are): the member that hands a Moloco bid token to ironSource's bidding callback.
 */
package com.ironsource.adapters.moloco

import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.moloco.sdk.publisher.MolocoAdError

class MolocoAdapter {
    companion object {
        @JvmStatic
        fun b(callback: BiddingDataCallback, bidToken: String, error: MolocoAdError.ErrorType?) {
            if (error == null && bidToken.isNotEmpty()) callback.onSuccess(mapOf("token" to bidToken))
            else callback.onFailure(error?.description ?: "Bid token is empty")
        }
    }
}
