/*
 * Stand-in for the Mintegral SDK (see com/mbridge/msdk/out/Mintegral.kt): the bidding token.
 */
package com.mbridge.msdk.mbbid.out

import android.content.Context

object BidManager {
    @JvmStatic
    fun getBuyerUid(context: Context): String = "mintegral-buyer-uid"
}
