/*
 * Captures a request, settings and key, and on invoke passes them to the repository's
 * resolver.resolveRequest, returning its result.
 */
package com.weldedor.android.xmediator.core.internal

internal class ResolveCoroutine(
    private val repository: AdFlowFactory,
    private val request: InternalLoadResult,
    private val settings: ShowDetails,
    private val key: String,
) {
    suspend operator fun invoke(): Any? =
        repository.resolver.resolveRequest(
            request,
            settings,
            key = key,
        )
}
