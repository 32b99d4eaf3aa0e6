/*
 * Loads one ad instance of a waterfall and reports a LoadSuccess or LoadFailure to a listener. It
 * resolves the network adapter, prepares the network on the IO dispatcher, builds the adapter
 * parameters, initializes the adapter into a Loadable and loads it. Each step returns an Either,
 * and the first error skips the steps after it. Timers started at the beginning of load race this
 * path; if one fires first, notifyFailure reports a timeout and, unless soft timeout is on, clears
 * the listener, so a later result finds none. The Loadable stays in a field until it is delivered,
 * destroyed after a failed load, or released by releaseLoadable.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Per-load state lives in mutable fields that load overwrites and that the timer callbacks read
 * when they fire.
 */
internal class AdapterInstanceLoader(
    private val adapterUuid: String,
    private val adapterResolver: AdapterResolver,
    private val contextProvider: CoroutineDispatchers,
    private val application: Application,
    private val activityRef: WeakReference<Activity>,
    private val adapterCreator: AdInitializer,
    private val clock: Clock,
    private val adapterInfoMapper: MediationNetworkMappingService,
    private val adapterRegistry: NetworkRegistry,
) : ServiceMarker {
    /**
     * The main timer; in single-timer mode it first reports an init timeout, then a load timeout
     * once loadAdapter swaps its pending action.
     */
    private var timeoutTimer: DelayedCallback? = null
    /**
     * Assigned only when the adapterInitTimeout toggle is on; otherwise it stays null and calls on
     * it are skipped.
     */
    private var initTimeoutTimer: DelayedCallback? = null
    /**
     * Set to null once a result or a non-soft failure is reported; deliverLoaded reads null as "a
     * failure already went out".
     */
    private var listener: Tagged? = null
    /**
     * Set by loadAdapter before loading so that releaseLoadable and deliverLoaded can destroy the
     * adapter later.
     */
    private var loadable: Loadable? = null
    private var partnerName: String? = null

    suspend fun load(
        resolutionInfo: WaterfallInstanceResolutionInfo,
        listener: Tagged,
        timeoutTimer: DelayedCallback,
        initTimeoutTimer: DelayedCallback,
        customProperties: CustomProperties,
    ) {
        this.partnerName = resolutionInfo.adapterConfiguration.partnerName
        XMediatorLogger.debug(LOADER_TAG) { "(${adapterUuid}) ${resolutionInfo.adapterConfiguration.partnerName} (iid:${resolutionInfo.adapterConfiguration.instanceId}) ${resolutionInfo.adapterConfiguration}" }
        this.timeoutTimer = timeoutTimer
        if (XMediatorToggles.adapterInitTimeout) {
            this.initTimeoutTimer = initTimeoutTimer
        }
        this.listener = listener
        // Timers start before resolution, so the timeout also covers the resolve, prepare and
        // initialize steps.
        startTimeouts(resolutionInfo)
        val loadStartTimestamp = clock.now()

        val awaitAdapterResult =
            when (val resolved = adapterResolver.resolve(resolutionInfo.adapterConfiguration.networkName)) {
                is Either.Error -> resolved.error.error()
                is Either.Success -> {
                    val awaitAdapter = resolved.value
                    // prepareNetwork runs on the IO dispatcher; an error from it stops the load
                    // before registration.
                    when (val prepared = withContext(contextProvider.io) {
                        prepareNetwork(awaitAdapter, resolutionInfo.adapterConfiguration, this@AdapterInstanceLoader)
                    }) {
                        is Either.Error -> prepared.error.error()
                        is Either.Success -> awaitAdapter.success()
                    }
                }
            }

        val loadableResult = when (awaitAdapterResult) {
            is Either.Error -> awaitAdapterResult.error.error()
            is Either.Success -> {
                (adapterRegistry as MediationNetworkRegistry).registerAdapter(resolutionInfo.adapterConfiguration.networkName)
                // Initialization has finished here, so the separate init timer is stopped and only
                // the main timer keeps running.
                this.initTimeoutTimer?.cancel()
                logInfo(resolutionInfo) { "Loading" }
                val paramsId =
                    resolutionInfo.adapterConfiguration.params["local_params_id"] as? String
                        ?: ""
                // The entry is removed, so local params are used by one load only; a missing or
                // absent id yields an empty map.
                val localParamsMap = parameterMap.remove(paramsId) ?: emptyMap()
                // Configuration params win on key clashes, e.g. local {a=1} plus config {a=2, b=3,
                // local_params_id=x} gives {a=2, b=3} after the filter.
                localParamsMap.plus(resolutionInfo.adapterConfiguration.params)
                    .filterKeys { it != "local_params_id" }
                    .let { HashMap(it) }
                    .apply {
                        put("ad_instance_uuid", adapterUuid)
                        put("ad_instance_partner_name", resolutionInfo.adapterConfiguration.partnerName)
                        put("ad_instance_iid", resolutionInfo.adapterConfiguration.instanceId)
                        customProperties.getString("app_ad_space")?.let { put("adapter_ad_space", it) }
                    }
                    .let { params ->
                        resolutionInfo.adapterConfiguration.copy(params = params)
                    }
                    .let {
                        // Returns an Either, so an initialization error flows into the failure
                        // branch without calling loadAdapter.
                        adapterCreator.initialize(
                            awaitAdapter = awaitAdapterResult.value,
                            adapterConfig = it,
                            application = application,
                            activityRef = activityRef,
                        )
                    }
            }
        }

        val result = when (loadableResult) {
            is Either.Error -> loadableResult.error.error()
            is Either.Success -> {
                loadAdapter(loadableResult.value, resolutionInfo)
            }
        }

        // The difference of the two clock readings is taken as milliseconds, e.g. 1000 then 1250
        // gives 250 ms.
        val loadTimestamp = clock.now() - loadStartTimestamp
        val elapsedTimeMillis = loadTimestamp.toDuration(DurationUnit.MILLISECONDS)
        val destroyActionResult = when (result) {
            is Either.Error -> {
                logInfo(resolutionInfo) { "Failed to load. Error: ${result.error}" }
                LoadFailure(
                    elapsedTimeMillis = elapsedTimeMillis,
                    instance = resolutionInfo,
                    error = result.error
                ).error()
            }

            is Either.Success -> {
                logInfo(resolutionInfo) { "Loaded" }
                val (loadable, adapterLoadInfo) = result.value
                val alias = resolutionInfo.adapterConfiguration.alias
                // An alias with no stored mapping gets an empty one rather than failing the
                // success.
                val aliasMapping = aliasMappings[alias.name] ?: AliasMapping(alias.name, emptyMap())
                LoadSuccess(
                    elapsedTimeMillis = elapsedTimeMillis,
                    loadable = loadable,
                    adapterLoadInfo = adapterLoadInfo,
                    instanceResolutionInfo = resolutionInfo,
                    alias = aliasMapping
                ).success()
            }
        }

        // Cancelling before reporting keeps the main timer from sending a timeout after this
        // result.
        this.timeoutTimer?.cancel()
        when (val value = destroyActionResult) {
            is Either.Error -> {
                this.listener?.onInstanceFailed(value.error)
                // Clearing the listener turns any later timeout or delivery into a no-op for this
                // listener.
                this.listener = null
            }

            is Either.Success -> {
                this.deliverLoaded(value.value)
            }
        }
    }

    // Once the adapter is initialized, the pending timeout counts as a load timeout.
    private fun armInitTimeout(resolutionInfo: WaterfallInstanceResolutionInfo) {
        // Only in single-timer mode; with separate timers, the main timer already reports Timeout.
        if (!XMediatorToggles.adapterInitTimeout) {
            timeoutTimer?.pendingAction = { onLoadTimeout(resolutionInfo) }
        }
    }

    private fun startTimeouts(
        resolutionInfo: WaterfallInstanceResolutionInfo,
    ) {
        // With the toggle on, the init timer reports InitTimeout and the main timer reports
        // Timeout independently.
        if (XMediatorToggles.adapterInitTimeout) {
            initTimeoutTimer?.schedule {
                onInitTimeout(
                    resolutionInfo,
                )
            }
            timeoutTimer?.schedule {
                onTimeout(
                    resolutionInfo,
                )
            }
        } else {
            // With the toggle off, one timer covers both phases, starting with an init timeout
            // action.
            timeoutTimer?.schedule {
                onInstanceInitTimeout(
                    resolutionInfo,
                )
            }
        }
    }

    private fun onInstanceInitTimeout(resolutionInfo: WaterfallInstanceResolutionInfo) {
        // The reported elapsed time is the configured timeout, not a measured duration.
        notifyFailure(
            LoadFailure(
                elapsedTimeMillis = resolutionInfo.adapterConfiguration.timeoutMillis,
                instance = resolutionInfo,
                error = AdapterLoadError.InitTimeout
            )
        )
    }

    private fun onInitTimeout(resolutionInfo: WaterfallInstanceResolutionInfo) {
        // Uses the global init timeout setting rather than the instance's own timeout.
        notifyFailure(
            LoadFailure(
                elapsedTimeMillis = InitTimeoutConfig.settings.timeoutMillis.toDuration(DurationUnit.MILLISECONDS),
                instance = resolutionInfo,
                error = AdapterLoadError.InitTimeout
            )
        )
    }

    private fun onTimeout(resolutionInfo: WaterfallInstanceResolutionInfo) {
        // Fires from the main timer in two-timer mode.
        notifyFailure(
            LoadFailure(
                elapsedTimeMillis = resolutionInfo.adapterConfiguration.timeoutMillis,
                instance = resolutionInfo,
                error = AdapterLoadError.Timeout
            )
        )
    }

    private fun onLoadTimeout(resolutionInfo: WaterfallInstanceResolutionInfo) {
        // Installed by armInitTimeout once loading has started in single-timer mode.
        notifyFailure(
            LoadFailure(
                elapsedTimeMillis = resolutionInfo.adapterConfiguration.timeoutMillis,
                instance = resolutionInfo,
                error = AdapterLoadError.Timeout
            )
        )
    }

    /**
     * Stops both timers before destroying, so no timeout is reported for an instance that is being
     * released.
     */
    suspend fun releaseLoadable() {
        timeoutTimer?.cancel()
        initTimeoutTimer?.cancel()
        loadable?.let { adapter ->
            withContext(contextProvider.io) {
                // Destroy runs on the IO dispatcher, like load and prepare.
                adapter.destroy()
            }
        }
        loadable = null
    }

    private suspend fun deliverLoaded(success: LoadSuccess) {
        val listener = this.listener
        // A null listener means a failure was already reported, so the late success is not
        // delivered.
        if (listener == null) {
            // With this toggle on, the late adapter is destroyed; with it off, the Loadable stays
            // in the field until releaseLoadable.
            if (XMediatorToggles.isDestroyAdapterLeakFixEnabled) {
                XMediatorLogger.debug(LOADER_TAG) { "(${adapterUuid}) ${partnerName} loaded after failure was notified, destroying adapter" }
                loadable?.let { adapter ->
                    withContext(contextProvider.io) {
                        adapter.destroy()
                    }
                }
                loadable = null
            }
        } else {
            val instanceListener = listener as WaterfallInstanceListener
            instanceListener.onInstanceSuccess(success)
            // The sync call runs in the listener's own scope and is not awaited, so deliverLoaded
            // returns without waiting for it.
            instanceListener.coroutineScope.launch { instanceListener.sync(success) }
            // Cleared after success so a timer that fires afterwards finds no listener.
            this.listener = null
        }
    }

    private fun notifyFailure(error: LoadFailure) {

        // In two-timer mode, either timer firing stops both, so only one timeout is reported.
        if (XMediatorToggles.adapterInitTimeout) {
            initTimeoutTimer?.cancel()
            timeoutTimer?.cancel()
        }

        if (XMediatorToggles.isInstanceSoftTimeoutEnabled) {
            // Under soft timeout the listener is kept.
            val listener = this.listener
            if (listener == null) return
            val instanceListener = listener as WaterfallInstanceListener
            // The fail call is launched in the listener's scope and not awaited.
            instanceListener.coroutineScope.launch {
                instanceListener.fail(error.elapsedTimeMillis, error.error, error.instance)
            }
            // Returning here keeps the listener, so a load that finishes later can still be
            // delivered through deliverLoaded.
            return
        } else {
            // Without soft timeout the failure is final, and the listener is cleared right after.
            this.listener?.onInstanceFailed(error)
        }
        this.listener = null
    }

    private suspend fun loadAdapter(
        loadable: Loadable,
        resolutionInfo: WaterfallInstanceResolutionInfo,
    ): Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>> {
        // Stored before loading so that a release during the load can destroy the adapter.
        this.loadable = loadable
        // Must run before load starts so that a timer firing during the load reports Timeout
        // instead of InitTimeout.
        armInitTimeout(resolutionInfo)
        return withContext(contextProvider.io) {
            // The load runs on the IO dispatcher and suspends this coroutine until it returns.
            loadable.load()
        }.let { loadResult ->
            when (loadResult) {
                is Either.Success -> loadResult.value.success()
                is Either.Error -> {
                    // A failed load destroys the adapter at once and drops the reference, so
                    // nothing is left for releaseLoadable.
                    val destroyResult = withContext(contextProvider.io) {
                        loadable.destroy()
                    }
                    this.loadable = null
                    // If destroy also fails, its error replaces the load error in the result.
                    when (destroyResult) {
                        is Either.Error -> destroyResult.error.error()
                        is Either.Success -> loadResult.error.error()
                    }
                }
            }
        }
    }

    /**
     * Every info line carries the instance uuid, partner name and instance id, so logs from
     * concurrent loads can be told apart.
     */
    private fun logInfo(resolutionInfo: WaterfallInstanceResolutionInfo, message: () -> String) {
        XMediatorLogger.info(LOADER_TAG) { "(${adapterUuid}) ${resolutionInfo.adapterConfiguration.partnerName} (iid:${resolutionInfo.adapterConfiguration.instanceId}) ${message()}" }
    }
}
