/* Stand-in for BidMachine's won auction (see ../BidMachine.kt): its price and creative. */
package io.bidmachine.models

class AuctionResult(val price: Double, val creativeId: String?)
