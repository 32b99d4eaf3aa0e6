package com.weldedor.android.xmediator.core.internal

/**
 * details may be null; tag is passed by name.
 */
private suspend fun AdFlowFactory.configFetchLambda(
    request: AdRequest2,
    details: ShowDetails?,
    tag: String?
): AdRequest2 {
    // Parameters not passed here keep their default values
    return this.resolver.resolveRequestWithDefaults(request, details, tag = tag)
}
