/*
 * Turns a BidMachine error and a numeric message type into one log line; as a () -> String, it
 * builds the text on each invoke call rather than at construction.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import io.bidmachine.utils.BMError

// Builds the log text for a BidMachine error; messageType selects the ad format and event.
class AdErrorMessage(
     private val messageType: Int,
     private val error: BMError): () -> String {
    /**
     * Values 0 to 5 pick fixed prefixes, and any other value falls to the rewarded load text. For
     * example, type 1 with code 3 gives "onRequestFailed: 3-<message>", with no format name.
     */
    override fun invoke(): String = when(messageType){
        0 -> "onRequestFailed: Banner ${error.code}-${error.message}"
        1 -> "onRequestFailed: ${error.code}-${error.message}"
        2 -> "onFailedToShow: Banner ${error.code}-${error.message}"
        3 -> "onFailedToShow: Interstitial ${error.code}-${error.message}"
        4 -> "onFailedToLoad: Interstitial ${error.code}-${error.message}"
        5 -> "onFailedToShow: Rewarded ${error.code}-${error.message}"
        else -> "onFailedToLoad: Rewarded ${error.code}-${error.message}"

    }
}
