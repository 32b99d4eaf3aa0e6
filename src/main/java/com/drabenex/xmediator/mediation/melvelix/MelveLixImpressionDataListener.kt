/*
 * Receives IronSource impression callbacks and calls the handler function that
 * MelveLixImpressionDataHandler.handlersByAdFormat maps to the impression's ad format. Null data,
 * and formats that have no entry in the map, are logged as warnings. Interstitial and
 * rewarded_video impressions reach only a debug log call.
 */
package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.core.di.MiscHelpers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener

internal class MelveLixImpressionDataListener(private val handler: MelveLixImpressionDataHandler) : ImpressionDataListener {
    override fun onImpressionSuccess(data: ImpressionData?) {
        // Interstitial and rewarded impressions are not dispatched to a format handler
        if (data?.adFormat != "interstitial" && data?.adFormat != "rewarded_video") {
            // A null impression also reaches this branch, because data?.adFormat is then null and
            // matches neither string.
            if (data != null) {
                val functionToInvoke = MelveLixImpressionDataHandler.handlersByAdFormat[data.adFormat]
                if (functionToInvoke != null) {
                    functionToInvoke(data)
                } else {
                    // Kind 1 logs "Unknown ad type: " followed by the format string.
                    XMediatorLogger.warning(Category.getMelveLixCategory(), MelveLixLogMessage(data, 1))
                }
            } else {
                XMediatorLogger.warning(Category.getMelveLixCategory(), MelveLixLogMessage2(0))
            }
        } else {
            MiscHelpers.logDebug(10, XMediatorLogger, DEBUG_CATEGORY)
        }
    }
}
