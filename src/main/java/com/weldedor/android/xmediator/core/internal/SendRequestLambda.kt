/*
 * Forwards the request, config and partner values to the resolver and returns its Result.
 */
package com.weldedor.android.xmediator.core.internal

private suspend fun AdFlowFactory.sendRequest(
    request: AdRequest,
    adConfig: AdConfig,
    partnerData: List<PartnerValue>
): Result<AdResult> = resolver.resolveRequest(
    requestId = request,
    adConfig = adConfig,
    partnerValues = partnerData,
)
