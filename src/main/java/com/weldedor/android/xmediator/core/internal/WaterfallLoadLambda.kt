/*
 * Defers a waterfall resolution: invoking it passes the stored request, context, callback, ID and
 * network list to owner.resolver.resolveRequest, with the networks as requestedAdNetworks.
 */
package com.weldedor.android.xmediator.core.internal

internal class WaterfallLoadLambda(
    private val owner: AdFlowFactory,
    private val adRequestParams: InternalLoadResult,
    private val requestContext: ShowDetails,
    private val callback: AdReadinessReport,
    private val requestId: String,
    private val networks: List<*>) {

        suspend operator fun invoke() = owner.resolver.resolveRequest(
            adRequestParams,
            requestContext,
            callback,
            requestId,
            requestedAdNetworks = networks)
    }
