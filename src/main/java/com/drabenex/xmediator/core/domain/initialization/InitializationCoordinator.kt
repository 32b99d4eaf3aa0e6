/*
 * Holds every collaborator the SDK start-up needs and exposes the individual start-up steps:
 * sending the init request, applying the returned configuration, refreshing mediation name
 * mappings, pre-initializing partner networks, starting error tracking and wiring the debugging
 * suite. start builds an InitializeInvoke with this coordinator and the caller's callbacks and
 * invokes it. The InitConfiguration that handleRequest yields on success is the input that
 * applyInitSettings and handleDebuggerSuiteInit take. applyInitSettings writes into the
 * process-wide SessionParamsRepository fields, so that object is the state shared with the rest of
 * the SDK.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.AdProviderStarter
import com.drabenex.xmediator.core.domain.adrepository.AdRepository
import com.drabenex.xmediator.core.domain.adrepository.utils.BannerSizeProvider
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.InitParams
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest2
import com.drabenex.xmediator.core.domain.initialization.entities.NetworkInitParams
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.initialization.entities.StatsParams
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.stats.LocalStoreInitializer
import com.drabenex.xmediator.core.domain.stats.StatsRepositoryDefault2
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.tracking.BatchSender
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesStore
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallDataSource
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrHandler
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.SendErrors
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.SendErrorsExecuteAction
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.init.domain.InitErrorTracker
import com.drabenex.xmediator.core.infrastructure.repositories.FindInitializationLambda
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationRepositoryDefault
import com.drabenex.xmediator.core.domain.initialization.InitializationRepository
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Every constructor parameter is an internal val, so code in the same module that is handed this
 * instance, such as InitializeInvoke, can reach each collaborator directly.
 */
class InitializationCoordinator(
    internal val sessionManager: SessionManager,
    internal val coroutineDispatchers: AppDispatchers,
    internal val initializationRequestFactory: InitializationRequestFactory,
    internal val mediationNetworkWrapperProvider: CachingMediationNetworkWrapperProvider,
    internal val initializationRepository: InitializationRepositoryDefault,
    internal val application: Application,
    internal val activityWeakReference: WeakReference<Activity>,
    internal val timeProvider: TimeProvider,
    internal val statsRepository: StatsRepositoryDefault2,
    internal val userPropertiesService: UserPropertiesStore,
    internal val crashHandler: CrashTracker,
    internal val anrHandler: AnrHandler,
    internal val sendErrors: SendErrors,
    internal val appLifecycleLogger: AppLifecycleLogger,
    internal val consentRepository: ConsentRepository,
    internal val remoteConfigRepository: InitializationRepository,
    internal val waterfallCache: WaterfallDataSource,
    internal val xIfaProvider: BatchFlusher,
    internal val debuggingSuiteRepository: DebuggingSuiteRepository,
    internal val appDetails: AppDetails,
    internal val testDeviceSettingsRepository: BatchSender,
    internal val gestureDetector: GestureDetector,
    internal val dataStore: DataStore<Preferences>,
    internal val globalStatService: GlobalStatService,
    internal val detectBannerSize: BannerSizeProvider,
    internal val mediationNetworkMappingService: MediationNetworkMappingService,
    internal val repositoryServiceFactory: AdRepository,
    internal val saveInitError: InitErrorTracker,
    internal val adProviderStarter: AdProviderStarter,
) {

    // Reading ioLazy.value here creates the IO dispatcher when the coordinator is constructed.
    // CoroutineScope adds a Job when the context has none, so cancelling this scope cancels
    // everything launched in it.
    private val coroutineScope = CoroutineScope(context = coroutineDispatchers.ioLazy.value)

    // Does nothing unless the debugger suite toggle is on. Otherwise it records the config as a
    // successful initialization, logs the selected network, and may start shake detection.
    suspend fun handleDebuggerSuiteInit(config: InitConfiguration) {
        if (!XMediatorToggles.isDebuggerSuiteEnabled) return

        // The repository takes an Either, so the config is wrapped as a success value.
        debuggingSuiteRepository.setInitializationResult(success(config))
        logSelectedNetwork()

        // Shake detection starts only when this device is stored as a test device and the shake
        // toggle is also on.
        val isTestDevice = testDeviceSettingsRepository.isTestDevice()

        if (isTestDevice && XMediatorToggles.isDebuggerSuiteShakeDetectionEnabled) {
            // Only the weak reference is passed on, so the detector gets the Activity without this
            // coordinator holding it strongly.
            gestureDetector.start(activityWeakReference)
        }
    }

    // Logs only when getSelectedNetwork returns a network. A null result produces no log line.
    private suspend fun logSelectedNetwork() {
        DependencyContainer.getSelectedNetwork.execute()?.let {
            val message = "In-App testing enabled with network: $it"
            XMediatorLogger.info(Category.debuggingSuite) { message }
        }
    }

    /**
     * The coroutine scope init runs in, on the IO dispatcher.
     */
    val scope: CoroutineScope get() = coroutineScope

    /**
     * Runs the whole start-up (InitializeInvoke) with these settings and callbacks.
     */
    suspend fun start(
        initSettings: InitSettings,
        onInitResult: (InitResult) -> Unit,
        onMediationResult: (MediationResult) -> Unit,
    ) = InitializeInvoke(this, initSettings, onInitResult, onMediationResult)()

    // Everything here is gated by trackingErrorEnabled, so with that toggle off no crash handler,
    // ANR watcher or error upload starts.
    fun startErrorTracking() {
        if (XMediatorToggles.trackingErrorEnabled) {
            // The crash handler is installed only once
            if (!crashHandler.installed.getAndSet(true)) {
                crashHandler.install()
            }
            // Unlike the crash handler, the ANR handler is started again on every call that passes
            // the toggle.
            anrHandler.start()
            // The upload runs in sendErrors' own scope and is not awaited, so this method returns
            // before any errors are sent.
            sendErrors.scope.launch { SendErrorsExecuteAction(sendErrors).sendErrors() }
        }
    }

    suspend fun logInitSuccess() {
        Log.i("[WeldeDor]", "X3M SDK initialization success.")
        // provide() suspends, so this line can wait on the Xifa provider.
        Log.i("[WeldeDor]", "Xifa: ${xIfaProvider.provide()}")
    }

    // Copies the fetched configuration into the global session parameters. Optional fields that
    // are null leave their earlier values in place.
    suspend fun applyInitSettings(initSettings: InitSettings, config: InitConfiguration) {
        SessionParamsRepository.initSettings = initSettings

        // A null bannerWatchdogTime keeps the session manager's current inactivity timeout.
        config.bannerWatchdogTime?.also { sessionManager.setInactivityTimeout(it) }
        SessionParamsRepository.configId = config.configId
        SessionParamsRepository.initParams = InitParams(
            config.initTimeout,
            config.auctionTimeout,
            config.pacingSleepDuration
        )
        SessionParamsRepository.statsParams = StatsParams(config.stats.historyHours, config.stats.maxHistoryHours)
        SessionParamsRepository.partners = config.partners
        // When present, the same policy object is stored in both exponentialBackoff and
        // backoffPolicy.
        config.backoffPolicy?.let {
            SessionParamsRepository.exponentialBackoff = it
            SessionParamsRepository.backoffPolicy = it
        }
        SessionParamsRepository.initializationEvents = config.initializationEvents
        // Launched and not awaited. It is started only after statsParams has been assigned above.
        statsRepository.scope.launch { LocalStoreInitializer(statsRepository).initLocalStore() }
        remoteConfigRepository.saveRemoteConfig(config.sessionParams)
        config.consentString?.let { consentRepository.saveConsentString(it) }

        // The waterfall cache is cleaned here only when its toggle is on.
        if (XMediatorToggles.isCleanWaterfallCacheEnabled) {
            waterfallCache.clean()
        }

        // A null cacheConfig keeps the previous cache settings.
        config.cacheConfig?.let {
            SessionParamsRepository.cacheConfig = it
        }
        // batchConfig is stored only when the config has one and batch notifications are enabled.
        // Otherwise the previous value stays.
        config.batchConfig?.let {
            if (XMediatorToggles.batchNotificationsEnabled) {
                SessionParamsRepository.batchConfig = it
            }
        }
    }

    // When the reset toggle is on, the stored mappings are restored first, so the update below
    // applies to that restored state and not to stale entries.
    suspend fun clearMediationNameMappings(mediationNetworkMappingsConfig: Map<String, InitializationNetwork>) {
        if (XMediatorToggles.resetMediationNameMappingsCache) {
            mediationNetworkMappingService.restoreMappings()
        }
        mediationNetworkMappingService.updateMappings(mediationNetworkMappingsConfig)
    }

    // Turns the repository's HTTP call into an Either carrying either an InitResult.Error or the
    // configuration.
    suspend fun handleRequest(initRequest: InitializationRequest2): Either<InitResult.Error, InitConfiguration> {
        XMediatorLogger.debug(Category.initialization) { "Init request: $initRequest" }

        // This lambda call resolves to the imported handleRequest utility, not to this member,
        // because the member takes an InitializationRequest2 and not a lambda.
        return when (val result = handleRequest { FindInitializationLambda(initializationRepository, initRequest)() }) {
            is Either.Error -> {
                val httpError: HttpError = result.error
                XMediatorLogger.warning(Category.initialization) { "Init failed with error: $httpError" }
                val message = httpError.message
                // A report is saved only when init error tracking is on. The timestamp is in
                // seconds: 12_345 ms divided by 1000 gives 12. The report also carries the current
                // toggle snapshot and the session's initialization events.
                if (XMediatorToggles.initErrorTrackingEnabled) {
                    val errorContext = saveInitError.errorContextService
                    saveInitError.errorRepository.saveReport(
                        ErrorReport(
                            errorContext.idGenerator(),
                            "init",
                            System.currentTimeMillis() / 1000,
                            null,
                            message,
                            null,
                            null,
                            XMediatorToggles.all,
                            SessionParamsRepository.initializationEvents
                        )
                    )
                }
                // Every HTTP failure collapses into RequestFailed. The HttpError details reach
                // only the warning log and the optional report.
                error(InitResult.Error.RequestFailed)
            }
            is Either.Success -> success(result.value)
        }
    }

    // Pre-initializes one partner and always returns a NetworkInitResult, even when no wrapper can
    // be obtained for the partner's classname.
    suspend fun preInitNetwork(partner: Partner, startTime: Long): NetworkInitResult {
        // If the wrapper lookup fails, its error becomes the result and initialize is never
        // called.
        val initResult = when (val wrapperResult = mediationNetworkWrapperProvider.get(partner.classname)) {
            is Either.Error -> error(wrapperResult.error)
            is Either.Success -> wrapperResult.value.initialize(
                NetworkInitParams(partner.id, partner.name, partner.params),
                application,
                activityWeakReference
            )
        }
        val result = NetworkInitResult.create(partner.name, initResult)
        // The elapsed time is measured from the caller's startTime, not from the start of this
        // method. A startTime of 1000 and a now() of 1250 logs 250 ms.
        XMediatorLogger.debug(Category.initialization) {
            "Pre-initializing network: ${result.name} -> ${timeProvider.now() - startTime} ms"
        }
        return result
    }

}
