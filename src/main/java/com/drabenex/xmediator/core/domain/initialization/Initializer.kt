/*
 * Starts the mediation SDK from an Activity and keeps what it needs to answer repeat calls.
 * startInitialization records the app key in the shared InitState, then uses two atomic flags to
 * choose between replaying a stored result, rerunning init after an earlier failure, and a first
 * run. A first run prepares the Room database and advertising ID before building an
 * InitializationCoordinator on IO. The coordinator reports through onInitResult and
 * onMediationResult, which update InitState before passing results on, so later calls can replay
 * them or wait in a queue for the mediation result.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import androidx.room.Room
import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.domain.DeviceIdentifierKey
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseName
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.di.getXMediatorDataStore
import com.drabenex.xmediator.core.domain.adprovider.AdProviderStarter
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryStarter
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.domain.stats.LocalStatsRepository
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.SendErrors
import com.drabenex.xmediator.core.infrastructure.repositories.RepositoryHolder
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import com.drabenex.xmediator.core.utils.AdvertisingIdRetriever
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.TimeUtils
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.DefaultActivityProvider
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks
import com.weldedor.android.xmediator.core.domain.context.TopActivitiesProvider
import com.weldedor.android.xmediator.core.domain.context.TopActivityLifecycleCallbacks
import com.weldedor.android.xmediator.core.domain.context.TopActivityProvider
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Initializer {
    /**
     * One InitState per Initializer; every call on this instance reads and writes it, so repeat
     * calls must reach the same instance to be recognised.
     */
    val state = InitState()

    /**
     * The name both façades start the SDK by.
     */
    fun init(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) = startInitialization(activity, appKey, initSettings, initCallback, mediationCallback)

    fun startInitialization(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        // Lifecycle callbacks and the activity provider are set up on every call, before any state
        // check, including calls that are later rejected for a different key.
        TopActivityLifecycleCallbacks.registerWith(activity)
        TopActivitiesLifecycleCallbacks.registerWith(activity)
        DependencyContainer.activityProvider = ToggleableActivityProvider(
            DefaultActivityProvider(activity),
            TopActivityProvider(), TopActivitiesProvider()
        )
        val initCallbackWrapper: (InitResult) -> Unit = { initCallback(it) }
        // A key is checked only against a stored one. With no key stored, as on the first call or
        // after a failed init cleared it, any key passes. With "A" stored, a call with "B" gets
        // ReInit and leaves the state as it is.
        if (!isCorrectAppKey(state.appKey, appKey)) {
            logWarning(appKey)
            initCallbackWrapper(InitResult.Error.ReInit)
            return
        }

        state.appKey = appKey
        // getAndSet returns the old flag and sets it. The first call sees false for both flags and
        // takes the last branch, and a second call sees initCalled true and replays. A failure
        // resets initCalled but not initInProgress, so the next call sets initCalled again, sees
        // initInProgress true and takes the retry path, which skips the database and advertising
        // ID.
        if (isAlreadyInitialized()) {
            notifyInitializationResult(initCallbackWrapper, mediationCallback)
        } else if (isInitInProgress()) {
            retryXMediatorInit(activity, initSettings, appKey, initCallbackWrapper, mediationCallback)
        } else {
            createDatabase(activity.application)
            initialize(activity, initSettings, initCallbackWrapper, mediationCallback)
        }
    }

    /**
     * Null means no key is stored yet, which counts as a match.
     */
    private fun isCorrectAppKey(
        stateValue: String?,
        appKey: String,
    ) = stateValue?.let { it == appKey } ?: true

    private fun logWarning(appKey: String) {
        XMediatorLogger.warning(Category.initialization) { reinitFailureMessage(appKey) }
    }

    private fun reinitFailureMessage(appKey: String) = "Mediation reinitialization failure, with key $appKey"

    private fun isAlreadyInitialized() = state.initCalled.getAndSet(true)

    /**
     * This is reached only when initCalled was false; nothing in this class sets initInProgress
     * back to false.
     */
    private fun isInitInProgress(): Boolean = state.initInProgress.getAndSet(true)

    // Replays the stored result when init is called again with the same key
    private fun notifyInitializationResult(
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        // With no success stored, the first run is still pending, so only a warning is logged and
        // neither callback is called or queued for this call.
        state.initResult?.let {
            XMediatorLogger.debug(Category.initialization) { "Mediation Init was called again, with same key" }
            initCallback(it)
            // The init callback runs on the caller's thread, but the mediation result is posted to
            // the main thread, or kept until the networks report if none has been stored yet.
            CoroutineScope(Dispatchers.Main).launch {
                notifyMediationResult(mediationCallback)
            }
        } ?: logWarning()
    }

    private fun logWarning() {
        XMediatorLogger.warning(Category.initialization) { inProgressMessage() }
    }

    private fun inProgressMessage() =
        "Initialization was called again while a previous one was still in progress"

    private fun notifyMediationResult(
        mediationCallback: (MediationResult) -> Unit
    ) {
        // A stored result is delivered at once; otherwise the callback waits in the list until
        // onMediationResult drains it.
        state.mediationResult?.let { event ->
            mediationCallback(event)
        } ?: state.pendingMediationCallbacks.add(mediationCallback)
    }

    private fun createDatabase(application: Application) {
        // The session manager is handed to RepositoryHolder whether or not the toggles below are
        // on.
        RepositoryHolder.sessionManager = DependencyContainer.sessionManager
        if (XMediatorToggles.devicePropertiesEnabled) {
            val statsRepository = DependencyContainer.statsRepository
            val sessionManager = statsRepository.sessionManager
            // Reuses the process-wide database if one was built, otherwise builds it under a lock
            // on XMediatorDatabase and stores it. fallbackToDestructiveMigration makes Room drop
            // and recreate tables when no migration matches a schema change, so stored stats can
            // be lost on upgrade.
            val database = XMediatorDatabase.instance ?: synchronized(XMediatorDatabase) {
                Room.databaseBuilder(
                    application.applicationContext,
                    XMediatorDatabase::class.java,
                    "xmediator_db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { XMediatorDatabase.instance = it }
            }
            val coroutineDispatcher = DependencyContainer.coroutineDispatchers.io

            // With local stats off, localStore is set to null rather than left unchanged.
            statsRepository.localStore = if (XMediatorToggles.statsLocalEnabled) {
                LocalStatsRepository(database, sessionManager, coroutineDispatcher, TimeUtils.hoursToMillis)
            } else null
        }
        if (XMediatorToggles.adapterVersionsEnabled) {
            DependencyContainer.adapterVersionsProvider.collect(application.applicationContext)
        }
    }

    private fun initialize(
        activity: Activity,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        // Both steps run in one coroutine, so the advertising ID is already in DeviceProperties
        // when retryInit builds the coordinator.
        CoroutineScope(Dispatchers.IO).launch {
            storeAdvertisingId(activity)
            retryInit(activity, initSettings, initCallback, mediationCallback)
        }
    }

    private suspend fun storeAdvertisingId(activity: Activity) {
        val advertisingIdProvider = AdvertisingIdRetriever()
        // The `as` cast throws ClassCastException if applicationContext is not an Application.
        val application = activity.applicationContext as Application
        val advertisingId = withContext(Dispatchers.IO) {
            advertisingIdProvider.retrieveAdvertisingId(application)
        }
        // Stored as a custom property under the lower-case name of ADS_IFA.
        DeviceProperties.addCustomProperty(DeviceIdentifierKey.ADS_IFA.lowerCaseName() to advertisingId)
    }

    fun retryXMediatorInit(
        activity: Activity,
        initSettings: InitSettings,
        appKey: String,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        XMediatorLogger.info(Category.initialization) { retryInitMessage(appKey, initSettings) }
        // Reruns only the coordinator; the database and advertising ID from the first run are not
        // rebuilt.
        CoroutineScope(Dispatchers.IO).launch {
            retryInit(activity, initSettings, initCallback, mediationCallback)
        }
    }

    fun retryInit(
        activity: Activity,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        val test = initSettings.test
        val verbose = initSettings.verbose
        val application = activity.application
        // Only a weak reference to the activity goes to the coordinator, so a running init does
        // not keep a destroyed activity from being collected.
        val weakActivity = WeakReference(activity)
        // A new coordinator and all its collaborators are built on every call, so no coordinator
        // carries over from an earlier attempt.
        val coordinator = InitializationCoordinator(
            DependencyContainer.sessionManager,
            DependencyContainer.coroutineDispatchers,
            InitializationRequestFactory(
                test,
                verbose,
                DependencyContainer.appDetails,
                DependencyContainer.deviceProvider,
                DependencyContainer.appStatusProvider,
                DependencyContainer.consentRepository,
                DependencyContainer.userPropertiesService,
                DependencyContainer.sessionManager,
                DependencyContainer.eventTracker
            ),
            DependencyContainer.mediationRepository,
            DependencyContainer.initRepository,
            application,
            weakActivity,
            DependencyContainer.createTimeProvider(),
            DependencyContainer.statsRepository,
            DependencyContainer.userPropertiesService,
            DependencyContainer.crashHandler,
            DependencyContainer.anrHandler,
            SendErrors(
                DependencyContainer.errorTrackingScope,
                DependencyContainer.crashReportStorage,
                DependencyContainer.nativeErrorFilesReporter,
                DependencyContainer.errorMessageBuilder,
                DependencyContainer.errorReportsApi,
                DependencyContainer.appDetails,
                DependencyContainer.userPropertiesService,
                DependencyContainer.deviceProvider,
                DependencyContainer.appStatusProvider,
                test,
                verbose,
                DependencyContainer.consentRepository,
                DependencyContainer.eventTracker
            ),
            AppLifecycleLogger(),
            DependencyContainer.consentService,
            DependencyContainer.bannerSizeProvider,
            DependencyContainer.waterfallDataSource,
            DependencyContainer.batchFlusher,
            DependencyContainer.debuggingSuiteRepository,
            DependencyContainer.appDetails,
            DependencyContainer.batchSender,
            DependencyContainer.gestureDetector,
            application.getXMediatorDataStore(),
            DependencyContainer.eventTracker,
            DependencyContainer.adRepositoryUtils,
            DependencyContainer.mappingService,
            DependencyContainer.adRepository,
            DependencyContainer.initErrorTracker,
            AdProviderStarter(
                AdRepositoryStarter(
                    DependencyContainer.adProviderService,
                    DependencyContainer.adRepositoryUtils
                )
            )
        )
        // Results are routed through onInitResult and onMediationResult, which update InitState
        // before the caller hears of them.
        val initResultCallback: (InitResult) -> Unit = { onInitResult(initCallback, it) }
        val mediationResultCallback: (MediationResult) -> Unit = { onMediationResult(mediationCallback, it) }
        // start runs on the coordinator's own scope, not on the IO coroutine that called
        // retryInit.
        coordinator.scope.launch {
            coordinator.start(initSettings, initResultCallback, mediationResultCallback)
        }
    }

    private fun retryInitMessage(appKey: String, initSettings: InitSettings) =
        "Retrying Init XMediator 1.105.0 | AppKey: $appKey | AppVersion: ${
            DependencyContainer.appVersion
        } | Client version: ${initSettings.clientVersion}"

    // Failed results clear the state so that init can be called again
    private fun onInitResult(initCallback: (InitResult) -> Unit, initResult: InitResult) {
        // Error kinds other than these two leave the state untouched. For example, RequestFailed
        // after key "A" clears the key, so a later call with "B" is accepted and, since
        // initInProgress stays set, takes the retry path.
        when (initResult) {
            InitResult.Error.ReInit, InitResult.Error.RequestFailed -> {
                state.appKey = null
                state.initCalled.set(false)
                state.readyFlag = false
            }
            is InitResult.Success -> state.initResult = initResult
        }
        // The caller hears the result only after the state is updated, so a repeat call made from
        // inside the callback sees the new state.
        initCallback(initResult)
    }

    private fun onMediationResult(mediationCallback: (MediationResult) -> Unit, mediationResult: MediationResult) {
        // The result is stored before any callback runs, so calls arriving after this point get it
        // directly instead of being queued.
        state.mediationResult = mediationResult
        mediationCallback(mediationResult)
        // Queued callbacks get the same result, then the list is emptied so none is called twice.
        state.pendingMediationCallbacks.apply { forEach { it(mediationResult) } }.clear()
    }

    class InitState {
        /**
         * The key accepted by the last call; null until the first call and again after a failed
         * init.
         */
        var appKey: String? = null
        /**
         * This class only ever sets it to false; null means it was never reset.
         */
        var readyFlag: Boolean? = null

        /**
         * Set on the first accepted call and reset on a failed init; it decides between a replay
         * and a new run.
         */
        val initCalled: AtomicBoolean = AtomicBoolean(false)

        /**
         * Set along with initCalled on the first run and kept set afterwards, so every later new
         * run is treated as a retry.
         */
        val initInProgress = AtomicBoolean(false)
        /**
         * Only a success is stored here, set both by onInitResult and by handleInitSuccess.
         */
        var initResult: InitResult.Success? = null

        /**
         * The last mediation result; it stays set, so later repeat calls get it at once.
         */
        var mediationResult: MediationResult? = null

        /** Callbacks of calls replayed before the networks reported, both on the main thread. */
        val pendingMediationCallbacks = mutableListOf<(MediationResult) -> Unit>()
    }

    companion object {
        /**
         * A successful init as InitSuccessHandler hands it on: kept on the initializer's state,
         * then given to onSuccess and to the caller's callback.
         */
        fun handleInitSuccess(
            callback: (InitResult) -> Any?,
            initializer: Initializer,
            onSuccess: (InitResult) -> Unit,
            success: InitResult.Success,
        ): Any? {
            // The success is stored first, so a repeat call made from onSuccess or from the
            // callback replays it; the callback's return value is then passed back to the caller.
            initializer.state.initResult = success
            onSuccess(success)
            return callback(success)
        }
    }
}
