/*
 * Holds auction data text, empty by default, and prints it labelled ApplicationAuctionSettings.
 */
package com.ironsource

data class I1(val auctionData: String = "")  {
    override fun toString(): String {
        return "ApplicationAuctionSettings(auctionData=" + auctionData + ")"
    }
}
