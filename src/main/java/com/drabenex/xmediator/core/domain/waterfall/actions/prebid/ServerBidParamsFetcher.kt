/*
 * Turns mediation partners into server-bidding candidates and then asks each candidate's adapter
 * for the parameters a server auction needs, timing both steps. resolveServerBidder looks up a
 * cached network wrapper by class name, initializes it, and yields a ServerBidCandidate only for a
 * ServerBidderNetwork. getServerBidParams takes such a candidate, loads its adapter, calls
 * getServerParams, and wraps either the params or an InstanceError in a ServerBidParamsResult with
 * a partner reference and duration. handleAdapterResponse converts the adapter's AdapterLoadError
 * result into the InstanceError form. Every log line is prefixed with uuid and the partner id.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterErrorMapper
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.ServerBidderLoader
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidParams
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidParamsResult
import com.drabenex.xmediator.core.domain.prebid.entities.PartnerRef
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.waterfall.entities.bid.ServerBidCandidate
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference

/**
 * activityReference is the activity passed to initialization unless
 * XMediatorToggles.useTopActivity is set, in which case activityProvider supplies a fresh one
 * wrapped in a new WeakReference.
 */
internal class ServerBidParamsFetcher(
    private val cachingMediationProvider: CachingMediationNetworkWrapperProvider,
    private val timeProvider: TimeProvider,
    private val application: Application,
    private val activityReference: WeakReference<Activity?>,
    private val uuid: String,
    private val serverBidderAdapterFactory: ServerBidderLoader,
    private val activityProvider: ActivityProvider
) {

    /**
     * Returns null when the wrapper lookup is not a success or the network is not a
     * ServerBidderNetwork; otherwise the candidate carries the partner, the network and the
     * measured initialization time.
     */
    suspend fun resolveServerBidder(partner: Partner): ServerBidCandidate? {
        val loader = cachingMediationProvider[partner.className]
        if (loader is Either.Success) {
            // Measures how long the network initialization takes
            val initStartTime = timeProvider.currentTimeMillis()
            // Initialization runs before the network-type check, so a wrapper is initialized even
            // when it produces no candidate, and the candidate is built whatever initResult holds.
            val initResult = loader.value.initialize(
                initializationRequest = InitializationRequest(
                    partner.className,
                    partner.name,
                    partner.params
                ),
                application = application,
                activity = if (XMediatorToggles.useTopActivity)
                    WeakReference(activityProvider.provide()) else activityReference
            )
            // Elapsed milliseconds around initialize only, e.g. start 1000 and end 1250 give
            // Duration(250), whose value becomes the candidate's third argument.
            val timedInitResult = Pair(Duration(timeProvider.currentTimeMillis() - initStartTime), initResult)
            if (loader.value.network is ServerBidderNetwork) {
                return ServerBidCandidate(
                    partner,
                    loader.value.network as ServerBidderNetwork,
                    timedInitResult.first.value
                )
            }
        }
        return null
    }

    suspend fun getServerBidParams(bid: ServerBidCandidate): ServerBidParamsResult {
        val partner = bid.partner

        // If the loader cannot supply an adapter, the method returns early with
        // InvalidConfiguration mapped to an InstanceError; duration is then just bid.timeoutMillis
        // because no params call was made.
        val adapter =
            when (val result = serverBidderAdapterFactory.request(bid.network)) {
                is Either.Error -> return ServerBidParamsResult(
                    partner = PartnerRef(
                        id = partner.id,
                        name = partner.name
                    ),
                    result = AdapterErrorMapper.map(AdapterLoadError.InvalidConfiguration).error(),
                    duration = Duration(bid.timeoutMillis)
                )

                is Either.Success -> result.value
            }

        XMediatorLogger.info(Category.prebid) {
            "($uuid) (pid:${partner.id}) Starting retrieving server bidding params with partner ${partner.name}"
        }
        XMediatorLogger.debug(Category.prebid) {
            "($uuid) (pid:${partner.id}) $partner"
        }

        // The timer brackets only getServerParams, so adapter loading and logging are left out of
        // the measured duration.
        val paramsStartTime = timeProvider.currentTimeMillis()
        val paramsResult = adapter.getServerParams()
        val timedResult = Pair(Duration(timeProvider.currentTimeMillis() - paramsStartTime), paramsResult)

        val duration = timedResult.first
        val result = timedResult.second

        XMediatorLogger.info(Category.prebid) {
            "($uuid) (pid:${partner.id}) took $duration ms to resolve params"
        }

        // The error branch adds a warning log and rewraps the error; the success branch rewraps
        // the params unchanged.
        val either = handleAdapterResponse(partner, result)

        val adapterResult =
            when (either) {
                is Either.Error -> {
                    val error = either.error
                    XMediatorLogger.warning(Category.prebid) {
                        "($uuid) (pid:${partner.id}) Failed to get server bid params. Error: ${error.message}"
                    }
                    Either.Error(error)
                }

                is Either.Success -> {
                    either.value.success()
                }
            }
        // The reported duration adds the measured params time to bid.timeoutMillis, e.g. a 120 ms
        // fetch with timeoutMillis 250 reports 370.
        return ServerBidParamsResult(
            partner = PartnerRef(
                id = partner.id,
                name = partner.name
            ),
            result = adapterResult,
            duration = Duration(duration.value + bid.timeoutMillis)
        )
    }

    /**
     * Success becomes ServerBidParams holding the adapter's serverParams; an AdapterLoadError goes
     * through AdapterErrorMapper to an InstanceError. Both outcomes are logged at info level.
     */
    private fun handleAdapterResponse(
        partner: Partner,
        result: Either<AdapterLoadError, ServerBidderAdapterResponse>
    ): Either<InstanceError, ServerBidParams> =
        when (result) {
            is Either.Success -> {
                XMediatorLogger.info(Category.prebid) {
                    buildString {
                        append("($uuid) (pid:${partner.id}) ")
                        append(partner.name)
                        append(": Success getting bid params")
                    }
                }
                // The full params appear only in the debug-level message, while the info-level
                // line above only records success.
                XMediatorLogger.debug(Category.prebid) {
                    "($uuid) (pid:${partner.id}) ${partner.name}: Success with params: ${result.value.serverParams}"
                }
                ServerBidParams(result.value.serverParams)
                    .success()
            }

            is Either.Error -> {
                val error = AdapterErrorMapper.map(result.error)
                XMediatorLogger.info(Category.prebid) {
                    "($uuid) (pid:${partner.id}) ${partner.name}: Failure with error $error"
                }
                error.error()
            }
        }
}
