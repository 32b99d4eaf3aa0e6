/*
 * Outcome of a waterfall load: every instance's result, plus the successful config, its resolution
 * info and its load-success result, all nullable.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal data class WaterfallInstancesResult(
    val internalInstancesResult: List<BaseAdResult>,
    val instanceSuccess: AdConfig?,
    val instanceSuccessResolutionInfo: WaterfallInstanceResolutionInfo?,
    val successAdapterResult: LoadSuccess?
) {
    /**
     * Null whenever successAdapterResult is null.
     */
    fun getLoadable(): Loadable? = successAdapterResult?.loadable
}
