/*
 * Fetches a waterfall from the owner's source using the request with its parameters and options.
 */
package com.weldedor.android.xmediator.core.internal

class ConfigFetchLambda2(
    private val owner: ProviderJ,
    private val request: SessionInfo2,
) {
    suspend operator fun invoke() = owner.source.fetchWaterfall(request, request.parameters(), request.options())
}
