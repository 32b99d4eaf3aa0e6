/*
 * Holds one waterfall's outcome for a placement: the load result, stats, show and readiness
 * details, optional discarded cached instances and ad space, plus any winning instance.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class Waterfall(
    override val placementId: String,
    override val type: AdType,
    override val result: InternalLoadResult,
    override val stats: Map<String, Any?>,
    override val showDetails: ShowDetails2?,
    override val adReadinessReport: AdReadinessReport?,
    override val discardedCachedInstances: List<DiscardedAdInstance>? = null,
    override val adSpace: String? = null,
    val winnerInstance: AdSuccessResult?,
) : BaseWaterfall()
