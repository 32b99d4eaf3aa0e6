/*
 * Defers a placement load: when invoked, it passes the stored request, show details, listener and
 * placement id to the loader's resolver and returns the untyped result.
 */
package com.weldedor.android.xmediator.core.internal

class LoadPlacementLambda(
    private val loader: AdFlowFactory,
    private val request: AdRequest2,
    private val config: ShowDetails,
    private val listener: ImpressionStats,
    private val placementId: String
) {
  suspend operator fun invoke(): Any? = loader.resolver
    .resolveRequestWithDefaults(request, config, listener, placementId)
}
