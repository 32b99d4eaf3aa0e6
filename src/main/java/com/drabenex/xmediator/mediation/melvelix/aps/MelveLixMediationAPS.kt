/*
 * Keeps at most one pending APS response per slot id until a banner load uses it. The three public
 * setters store the response in a new JSONObject under the ad format's toString() key, replacing
 * any earlier entry for that slot. setMelveLixAPSNetworkDataFor takes the entry out and hands it
 * to LevelPlay.setNetworkData, so each stored response reaches the SDK at most once.
 */
package com.drabenex.xmediator.mediation.melvelix.aps

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.unity3d.mediation.LevelPlay
import kotlin.Pair
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object MelveLixMediationAPS {

    /**
     * A ConcurrentHashMap, so setters and loads on different threads can add and remove entries
     * without extra locking.
     */
    private val responses = ConcurrentHashMap<String, JSONObject>()

    @JvmStatic
    fun setBannerResponse(slotId: String, response: JSONObject) {
        storeResponse(slotId, LevelPlay.AdFormat.BANNER to response)
    }

    @JvmStatic
    fun setInterstitialResponse(slotId: String, response: JSONObject) {
        storeResponse(slotId, LevelPlay.AdFormat.INTERSTITIAL to response)
    }

    @JvmStatic
    fun setRewardedResponse(slotId: String, response: JSONObject) {
        storeResponse(slotId, LevelPlay.AdFormat.REWARDED to response)
    }

    private fun storeResponse(slotId: String, response: Pair<LevelPlay.AdFormat, JSONObject>) {
        XMediatorLogger.info(Category.melveLixCategory) {
            "APS ${if (responses[slotId] == null) "adding" else "replacing"} response for slotId $slotId"
        }
        JSONObject()
            .apply { put(response.first.toString(), response.second) }
            .let { responses[slotId] = it }
    }

    internal fun setMelveLixAPSNetworkDataFor(slotId: String?) {
        // A null slot id or a slot with nothing stored sends nothing; remove makes a response
        // single-use.
        slotId
            ?.let { responses.remove(it) }
            ?.let { params ->
                XMediatorLogger.info(Category.melveLixCategory) { "APS setting params for slotId $slotId" }
                LevelPlay.setNetworkData("APS", params)
            }
    }
}
