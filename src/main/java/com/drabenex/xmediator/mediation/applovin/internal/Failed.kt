/*
 * Failed variant of BidData, carrying the exception that caused it.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class Failed(val exception: Exception) : BidData() {
    override fun toString(): String {
        // Shows only the message, so a message-less exception prints "Failed(null)".
        return "Failed(${exception.message})"
    }
}
