/*
 * Value type pairing a server bidder's id with its name.
 */
package com.weldedor.android.xmediator.core.internal

data class ServerBidConfiguration(
    val bidderId: String,
    val bidderName: String,
)
