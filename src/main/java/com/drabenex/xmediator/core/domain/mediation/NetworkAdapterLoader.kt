/*
 * Wraps one network to initialize it and to create its banner, interstitial and rewarded adapters,
 * feeding the current consent into every configuration it passes on. Each load method rejects
 * networks that are not a MediationNetwork, merges consent into the ad data, maps it with
 * ConsentMapper and delegates adapter creation to the network. initialize adds consent and the
 * user id to the init config, asks the network whether it is already initialized, and otherwise
 * runs one shared initialization job under a mutex. The job's outcome is kept in initResult, so an
 * earlier failure is returned to later callers without a retry, and each successful run is
 * recorded in the stats repository.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.consent.ConsentMapper
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.NetworkInitParams
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.lang.ref.WeakReference

class NetworkAdapterLoader(
    internal val initializableNetwork: InitializableNetwork,
    private val coroutineDispatchers: AppDispatchers,
    private val statsRepository: StatsRepository,
    private val consentRepository: ConsentRepository,
    private val timeProvider: TimeProvider,
    private val xIfaProvider: BatchFlusher,
    private val userPropertiesService: UserPropertiesServiceWrapper,
) {
    /**
     * Guards only the check-and-launch of initJob, so two concurrent callers cannot both start an
     * initialization.
     */
    private val mutex: Mutex = Mutex()
    /**
     * Unset until the first initialize call that gets past the isInitialized check and the
     * cached-error check.
     */
    private lateinit var initJob: Job
    /**
     * Written only by the init job and read after joining it; an Error stored here makes later
     * initialize calls fail at once.
     */
    private lateinit var initResult: Either<AdapterLoadError, Unit>

    suspend fun loadBannerAdapter(
        bannerSize: Banner.Size,
        data: Map<String, Any?>,
        context: Application,
        activityProvider: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Also smart-casts initializableNetwork, so the create call below is reachable only for
        // MediationNetwork implementations.
        if (initializableNetwork !is MediationNetwork) return error(AdapterLoadError.UnsupportedType)
        // Shadows the parameter, converting the public Banner.Size into the domain BannerSize the
        // network expects.
        val bannerSize = BannerSize.from(bannerSize)
        val consent = consentRepository.getConsent()
        // Consent is merged into the raw data first, and then the whole map goes through
        // ConsentMapper.map, so the consent entries are mapped too.
        val updatedData = ConsentMapper.withConsent(data, consent).let { ConsentMapper.map(it) }
        return initializableNetwork.createBannerAdapter(bannerSize, updatedData, context, activityProvider)
    }

    suspend fun loadInterstitialAdapter(
        data: Map<String, Any?>,
        context: Application,
        activityProvider: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        if (initializableNetwork !is MediationNetwork) return error(AdapterLoadError.UnsupportedType)
        val consent = consentRepository.getConsent()
        val updatedData = ConsentMapper.withConsent(data, consent).let { ConsentMapper.map(it) }
        return initializableNetwork.createInterstitialAdapter(updatedData, context, activityProvider)
    }

    suspend fun loadRewardedAdapter(
        data: Map<String, Any?>,
        context: Application,
        activityProvider: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        if (initializableNetwork !is MediationNetwork) return error(AdapterLoadError.UnsupportedType)
        val consent = consentRepository.getConsent()
        val updatedData = ConsentMapper.withConsent(data, consent).let { ConsentMapper.map(it) }
        return initializableNetwork.createRewardedAdapter(updatedData, context, activityProvider)
    }

    suspend fun initialize(request: NetworkInitParams, context: Application, activityProvider: WeakReference<Activity>): Either<AdapterLoadError, Unit> {
        val currentConsent = consentRepository.getConsent()
        // Consent goes in before the user id, and both changes land in config before it is mapped
        // below.
        val updatedRequest = request.withConsent(currentConsent).let(::addUserId)
        // This mapped config is used for the isInitialized check and for initialize.
        val configMap = ConsentMapper.map(updatedRequest.config)
        // An error from the isInitialized check is returned as is, and no job is started.
        return when (val initializedCheck = initializableNetwork.isInitialized(configMap, context)) {
            is Either.Error -> error(initializedCheck.error)
            is Either.Success -> {
                // A network that is already initialized returns success without touching
                // initResult or recording stats.
                if (initializedCheck.value) success(Unit)
                else {
                    // A stored failure stays in place, so once initialization has failed, the same
                    // error is returned on every later call while the network still reports itself
                    // uninitialized.
                    if (::initResult.isInitialized) {
                        val previousResult = initResult
                        if (previousResult is Either.Error) {
                            return previousResult
                        }
                    }

                    // Only one initialization job runs at a time; concurrent callers wait for the same job.
                    mutex.lock(null)
                    try {
                        // A new job starts only if there is none yet or the last one has finished;
                        // while a job is active, later callers just join it.
                        if (!::initJob.isInitialized || !initJob.isActive) {
                            // The job runs in its own scope on the lazily created IO dispatcher,
                            // so cancelling one waiting caller does not cancel the initialization
                            // that others are joining.
                            initJob = CoroutineScope(coroutineDispatchers.ioLazy.value).launch {
                                val result = initializableNetwork.initialize(configMap, context, activityProvider)
                                // Stored before the stats call, so it is already set by the time
                                // the job completes and joiners read it.
                                initResult = result

                                if (result is Either.Success) {
                                    val now = timeProvider.now()
                                    statsRepository.addNetworkInitialization(
                                        time = now,
                                        operation = StatsDataPoint.Operations.INITIALIZATION,
                                        status = StatsDataPoint.Status.Success(),
                                        network = request.name,
                                        placementId = null
                                    )
                                }
                            }
                        }
                    } finally {
                        // Unlocking in finally releases the mutex even if launching throws, and it
                        // happens before join, so other callers can reach the check while the job
                        // runs.
                        mutex.unlock(null)
                    }
                    initJob.join()
                    // Reads the shared result, so every caller that joined the same job gets the
                    // same outcome.
                    return initResult
                }
            }
        }
    }

    /**
     * Only merges consent into the raw config; the ConsentMapper.map step is left to initialize.
     */
    private fun NetworkInitParams.withConsent(consent: ConsentConfiguration): NetworkInitParams =
        copy(config = ConsentMapper.withConsent(config, consent))

    /**
     * For example, a userId of "u1" yields a copied config with adapter_user_id set to "u1", while
     * a null userId returns the request unchanged; the original config map is never mutated.
     */
    private fun addUserId(request: NetworkInitParams): NetworkInitParams {
        val userId = userPropertiesService.getUserProperties().userId
        return if (userId == null) {
            request
        } else {
            val configCopy = request.config.toMutableMap()
            configCopy[ADAPTER_USER_ID] = userId
            request.copy(config = configCopy)
        }
    }

    private suspend fun fetchXifa(): Map<String, Any?> {
        if (!XMediatorToggles.xifaInAdapterEnabled) {
            return emptyMap()
        }
        val xifa = xIfaProvider.provide()
        return mapOf("xifa" to xifa)
    }

    companion object {
        /**
         * Config key under which addUserId passes the user id to the network's initialization.
         */
        private const val ADAPTER_USER_ID = "adapter_user_id"
    }
}
