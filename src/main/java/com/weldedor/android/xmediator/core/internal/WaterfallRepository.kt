/*
 * Fetches a first or next waterfall for a placement through one batched API call and turns the
 * response into a waterfall model. Each call checks connectivity first and sends the stored user
 * context. It saves any user context that comes back and builds the result with WaterfallFactory2.
 * An offline device yields an error result and no request is sent.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.apiRequestCategory
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.safeRequest

internal class WaterfallRepository(
    private val api: LoadOwner,
    waterfallFactory: WaterfallFactory2,
    private val config: BatchConfig?,
    private val networkMonitor: InitializationController?
) : ResultFinder {
    companion object {
        internal fun getOfflineRetryMessage(): String = "Skipping waterfall request: device is offline. Waiting for connectivity before retrying."
    }

    override suspend fun find(xq: WaterfallRequest): Any? {
        // A non-null error from checkConnectivity ends the call at once; otherwise the request
        // runs inside safeRequest, labeled with the placement id.
        return checkConnectivity() ?: safeRequest("xmediator/waterfall (placementId: ${xq.placementId})") {
            parseWaterfallResponse(
                xq,
                api.batchRequests(batchParams = buildWaterfall(), placementId = xq.placementId)
            )
        }
    }

    /**
     * Same flow as find, but the request's session is sent along with the placement id.
     */
    override suspend fun findNext(x: NextWaterfallRequest) = checkConnectivity() ?: safeRequest(
        errorMessage = "xmediator/waterfall/next (placementId: ${x.placementId})"
    ) {
        parseWaterfallResponse(
            x,
            api.batchRequests(
                batchParams = buildWaterfall(),
                placementId = x.placementId,
                session = x.session
            )
        )
    }

    private suspend fun parseWaterfallResponse(
        request: ClassLoaderHelper,
        response: retrofit2.Response<RequestConfig>
    ): Any? {
        val body = response.body()
        val raw = response.raw()
        // A missing body or a status outside 200 to 299 becomes an exception with code and
        // message, e.g. "503 - Service Unavailable".
        if (!raw.isSuccessful || body == null) {
            throw IllegalStateException("${raw.code} - ${raw.message}")
        }
        // Runs before the waterfall is built; a response without user context saves null, and a
        // null config skips saving.
        config?.saveUserContext(body.userContext?.toModel())
        return WaterfallFactory2.buildWaterfall(body, request)
    }

    /**
     * Returns null when there is no config, no current context or no items list; an empty items
     * list still gives a DTO with no items.
     */
    private fun buildWaterfall() = config?.currentUserContext()?.items?.map {
        UserContextItemDto(it.key, it.value, it.type, it.timestamp)
    }?.let {
        UserContextDto(it)
    }

    private fun checkConnectivity(): Either.Error? {
        // With the toggle off, connectivity is never checked and the request always proceeds.
        if (!XMediatorToggles.isNetworkAwareRetryEnabled) return null
        // Only an explicit false blocks the request; a null monitor or a true result lets it go.
        if (networkMonitor?.isReady() == false) {
            XMediatorLogger.debug(Category.apiRequestCategory) { getOfflineRetryMessage() }
            return error(HttpError.Unexpected("No network connectivity"))
        }
        return null
    }
}
