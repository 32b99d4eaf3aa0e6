/*
 * Puts a bid id and an OMID flag into a Bundle under fixed keys. It pairs that Bundle with a
 * ParcelableFlag set to false and with the AdsFragment class.
 */
package com.braviria.internal

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class BidRequestParams(bidId: String, isOmidIntegrated: Boolean) {
    val data: Bundle = Bundle()

    init {
        data.putString("bid_id", bidId)
        data.putBoolean("with_omid", isOmidIntegrated)
    }

    val activitySettings: ParcelableFlag = ParcelableFlag().apply {
        flag = false
    }

    val fragmentClass: Class<out Fragment> = AdsFragment::class.java
}
