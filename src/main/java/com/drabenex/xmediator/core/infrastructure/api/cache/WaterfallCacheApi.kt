/*
 * Wraps a WaterfallApi so that, while XMediatorToggles.requestsCachingEnabled is on, find can
 * answer from an in-memory per-placement cache instead of the network; findNext always goes to the
 * wrapped api. Successful network replies feed the ttl from the x3m-cache-ttl header and a
 * mediation-only copy of the waterfall into the two CacheKeyHelper instances. Registering with the
 * SessionManager lets a session change empty the waterfall cache.
 */
package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.domain.initialization.SessionChangeObserver
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.infrastructure.api.WaterfallApi
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDto
import com.drabenex.xmediator.core.utils.XMediatorToggles
import retrofit2.Response

class WaterfallCacheApi(
    private val originalApi: WaterfallApi,
    private val cacheWaterfallRepository: CacheKeyHelper,
    private val cacheTtlWaterfallRepository: CacheKeyHelper,
    sessionManager: SessionManager,
) : WaterfallApi, SessionChangeObserver {

    init {
        sessionManager.listeners.add(this)
    }

    override fun onSessionChanged() {
        if (XMediatorToggles.requestsCachingEnabled) {
            // Only cacheWaterfallRepository is cleared; its clear also drops that helper's ttls.
            cacheWaterfallRepository.clear()
        }
    }

    override suspend fun find(
        request: WaterfallRequest,
        placementId: String,
        adType: String,
    ): Response<WaterfallResponse> {
        return if (!XMediatorToggles.requestsCachingEnabled) {
            originalApi.find(request, placementId, adType)
        } else {
            // A hit exits find at once with a synthetic success holding the filtered instances,
            // and no network call is made.
            cacheWaterfallRepository.getWaterfall(placementId)?.let {
                return Response.success(it)
            }

            val result = originalApi.find(request, placementId, adType)

            if (result.isSuccessful) {
                // A missing header clears the ttl, and a non-numeric one makes toLong throw. The
                // putWaterfall below stores only if cacheWaterfallRepository itself holds a ttl
                // for the placement.
                cacheTtlWaterfallRepository.putTtl(
                    placementId,
                    result.raw().headers["x3m-cache-ttl"]?.toLong(),
                )
                // Only mediation instances are kept in the cached waterfall
                result.body()?.let {
                    cacheWaterfallRepository.putWaterfall(
                        placementId,
                        WaterfallResponse.copyWithInstances(
                            it,
                            it.instances.filter { it.type.equals("MEDIATION", ignoreCase = true) },
                        ),
                    )
                }
            }

            // The caller still gets the unfiltered network response.
            return result
        }
    }

    override suspend fun findNext(
        request: WaterfallResultRequestDto,
        placementId: String,
        adType: String,
    ): Response<WaterfallResponse> {
        return originalApi.findNext(request, placementId, adType)
    }
}
