/*
 * Resolves an ad request for one placement and partner list through the loader's resolver, and
 * returns its result.
 */
package com.weldedor.android.xmediator.core.internal

internal class NetworkSetupLambda(
    private val loader: AdFlowFactory,
    private val placement: InternalLoadResult,
    private val networks: List<Partner2>
) {
    suspend operator fun invoke() = loader.adRequestResolver.resolveRequest(placement = placement, networks = networks)
}
