/*
 * Stand-in for the Mintegral SDK (see com/mbridge/msdk/out/Mintegral.kt): the bases of its waterfall
 * (non-bid) and bidding full-screen handlers.
 */
package com.mbridge.msdk.out.strategy.base

import android.content.Context
import com.mbridge.msdk.out.FullscreenHandler

abstract class NonBidAdHandler(context: Context, placementId: String?, unitId: String?) :
    FullscreenHandler(context, placementId, unitId) {
    val isReady: Boolean get() = ready()
}

abstract class BidAdHandler(context: Context, placementId: String?, unitId: String?) :
    FullscreenHandler(context, placementId, unitId) {
    fun isBidReady(): Boolean = ready()
}
