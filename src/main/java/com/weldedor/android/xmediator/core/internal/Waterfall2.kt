/*
 * Immutable waterfall configuration: an id, a lifecycle key and a list of instance configs. It
 * also holds a confidence threshold and timeout, an auto-refresh marker, optional notify
 * parameters, an optional next phase, a server-bid caching flag, waterfall info and an optional
 * extra resolution time.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

internal data class Waterfall2(
    val id: String,
    val adLifecycle: AdLifecycleKey,
    val instances: List<AdConfig>,
    val confidenceThreshold: Int,
    val confidenceTimeout: Long,
    val autoRefresh: BaseMarker2,
    val notifyParams: Map<String, Any>?,
    val nextPhase: Phase?,
    val serverBidsInstanceCaching: Boolean,
    val waterfallInfo: WaterfallInfo,
    val resolutionExtraTime: Duration?
) {
    /**
     * Prints under the name Waterfall and includes every constructor property, with the whole
     * instances list, so the text grows with the instance count.
     */
    override fun toString(): String =
        "Waterfall(id=$id, adLifecycle=$adLifecycle, instances=$instances, confidenceThreshold=$confidenceThreshold" +
            ", confidenceTimeout=$confidenceTimeout, autoRefresh=$autoRefresh, notifyParams=$notifyParams" +
            ", nextPhase=$nextPhase, serverBidsInstanceCaching=$serverBidsInstanceCaching" +
            ", waterfallInfo=$waterfallInfo, resolutionExtraTime=$resolutionExtraTime)"
}
