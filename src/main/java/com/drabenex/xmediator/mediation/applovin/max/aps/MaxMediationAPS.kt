package com.drabenex.xmediator.mediation.applovin.max.aps

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.LogTags
import java.util.concurrent.ConcurrentHashMap

object MaxMediationAPS {

    /**
     * Holds at most one entry per slot, tagged as error or response; a later set for the same slot
     * replaces the earlier one, whichever kind it was.
     */
    private val responsesBySlot: ConcurrentHashMap<String, Pair<String, Any>> = ConcurrentHashMap()

    /**
     * Stores the APS ad error for the given slot
     * @param slotId slot identifier
     * @param error APS ad error instance
     */
    @JvmStatic
    fun setAdError(slotId:String, error:Any) {
        XMediatorLogger.info(LogTags.category) { "APS setAdError for slotId $slotId" }
        responsesBySlot[slotId] = "amazon_ad_error" to error
    }


    /**
     * Stores the APS ad response for the given slot
     * @param slotId slot identifier
     * @param response APS ad response instance
     */
    @JvmStatic
    fun setAdResponse(slotId:String, response:Any) {
        XMediatorLogger.info(LogTags.category) { "APS setAdResponse for slotId $slotId" }
        responsesBySlot[slotId] = "amazon_ad_response" to response
    }

    /**
     * Removing the entry means each stored result is handed out at most once; returns null when
     * nothing is stored for the slot.
     */
    internal fun popResponseFor(slotId: String) = responsesBySlot.remove(slotId)
}
