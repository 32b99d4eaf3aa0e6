package com.braviria.internal

import android.os.Bundle

/**
 * Puts the bid id and OMID flag under fixed keys. The config flag always starts as false.
 */
internal class BidRequestParams(bidId: String, isOmidIntegrated: Boolean) {
    val bundle: Bundle = Bundle()

    init {
        bundle.putString("bid_id", bidId)
        bundle.putBoolean("with_omid", isOmidIntegrated)
    }

    val config: BooleanParcelable = BooleanParcelable().apply {
        boolean = false
    }

    val activityClass: Class<out AdFragment> = AdFragment::class.java
}
