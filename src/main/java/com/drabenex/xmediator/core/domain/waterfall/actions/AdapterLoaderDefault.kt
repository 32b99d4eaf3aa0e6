package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.TimeoutTimer
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork
import com.drabenex.xmediator.core.domain.initialization.entities.NetworkInitParams
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.infrastructure.repositories.CurrentWaterfallInstance
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNamesCache
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.AppDispatchers
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads one waterfall instance: initializes its network, creates the adapter for the ad format
 * and loads it within the instance's timeout, then tells the listener how it ended.
 */
class AdapterLoaderDefault(
    private val uuid: String,
    private val networkWrapperProvider: CachingMediationNetworkWrapperProvider,
    private val dispatchers: AppDispatchers,
    val application: Application,
    val activityReference: WeakReference<Activity>,
    private val adapterLoader: LoadableAdapterLoader,
    private val networkMappingService: MediationNetworkMappingService,
    private val timeProvider: TimeProvider,
) {
    @Volatile
    private var loadable: Loadable? = null

    suspend fun loadAd(
        instance: WaterfallInstanceResolutionInfo,
        resultListener: ResultListener,
        timer: TimeoutTimer,
        properties: CustomProperties,
    ) {
        val request = instance.adapterConfiguration
        val start = timeProvider.now()
        fun latency(): Duration = (timeProvider.now() - start).milliseconds
        fun fail(error: AdapterLoadError) =
            resultListener.onFailure(LoadOutcome.AdapterFailureResult(instance, latency(), error))

        val network = when (val wrapper = networkWrapperProvider.get(request.adapterName)) {
            is Either.Error -> return fail(wrapper.error)
            is Either.Success -> wrapper.value
        }
        // The network is initialized with its partner's settings from the init answer.
        val partner = SessionParamsRepository.partners.firstOrNull { it.classname == request.adapterName }
        val initParams = NetworkInitParams(
            partner?.id ?: request.id,
            partner?.name ?: request.networkName,
            partner?.params ?: emptyMap(),
        )
        val initialized = withContext(dispatchers.main) {
            network.initialize(initParams, application, activityReference)
        }
        if (initialized is Either.Error) return fail(initialized.error)

        // A client bid's instance gets back the local params its bidder kept under local_params_id
        // (used once); on a key clash the instance's own params win.
        val localParams = CurrentWaterfallInstance.localParams.remove(request.extras["local_params_id"] as? String ?: "").orEmpty()
        val loadRequest = request.copy(extras = (localParams + request.extras).filterKeys { it != "local_params_id" })
        val created = withContext(dispatchers.main) {
            adapterLoader.create(network, loadRequest, application, activityReference)
        }
        val adapter = when (created) {
            is Either.Error -> return fail(created.error)
            is Either.Success -> created.value
        }
        loadable = adapter
        val loaded = withTimeoutOrNull(timer.timeout.value) {
            withContext(dispatchers.main) { LoadAdapterContinuation(this@AdapterLoaderDefault, adapter).invoke() }
        }
        when (loaded) {
            null -> {
                cancel()
                resultListener.onTimeout(LoadOutcome.AdapterFailureResult(instance, latency(), AdapterLoadError.Timeout))
            }
            is Either.Error -> fail(loaded.error)
            is Either.Success -> {
                val (loadedAdapter, info) = loaded.value
                resultListener.onSuccess(
                    LoadOutcome.WaterfallSuccess(
                        resolutionInfo = instance,
                        latency = latency(),
                        loadable = loadedAdapter,
                        adapterLoadInfo = info,
                        instanceSuccess = instanceSuccess(instance, info, latency()),
                    )
                )
            }
        }
    }

    private fun instanceSuccess(instance: WaterfallInstanceResolutionInfo, info: AdapterLoadInfo, latency: Duration): InstanceLoadResult.InstanceSuccess {
        val request = instance.adapterConfiguration
        val mapping = MediationNamesCache.mappings[request.adapterName]
            ?: InitializationNetwork(request.networkName, emptyMap())
        val success = InstanceLoadResult.InstanceSuccess(
            information = instance.toResultInfo(),
            latency = latency,
            subNetwork = info.subNetwork,
            creativeId = info.creativeId,
            ecpm = request.cpm,
            mapping = mapping,
        )
        return success.copy(ecpm = InstanceLoadResult.InstanceSuccess.resolveEcpm(success, info))
    }

    /**
     * Drops the adapter of a load that no longer counts.
     */
    suspend fun cancel() {
        val current = loadable ?: return
        loadable = null
        withContext(dispatchers.main) {
            current.loadListener = null
            current.destroy()
        }
    }
}
