package com.drabenex.xmediator.core.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.consent.ConsentProvider
import com.drabenex.xmediator.consent.ConsentState
import com.drabenex.xmediator.consent.domain.ConsentSource
import com.drabenex.xmediator.core.domain.consent.ChildDirectedClearProcessor
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.consent.DataStoreConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.SystemWallClock
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.initialization.InitializationRepository
import com.drabenex.xmediator.core.domain.initialization.Initializer
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.initialization.session.SessionIdFactory
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.MediationDependencies
import com.drabenex.xmediator.core.domain.stats.StatsRepositoryDefault2
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.userproperties.InMemoryUserPropertiesService
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallDataSource
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.domain.adrepository.utils.BannerSizeProvider
import com.drabenex.xmediator.core.infrastructure.api.InitializationApi
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreRemoteConfigRepository
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreWaterfallCache
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrHandler
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorAttributionService
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorMessageBuilder
import com.drabenex.xmediator.core.infrastructure.errortracking.common.repository.SdkErrorRules
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action.SaveCrash
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStorage
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportApi
import com.drabenex.xmediator.core.infrastructure.errortracking.init.domain.InitErrorTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.AndroidNativeCrashesRepository
import com.drabenex.xmediator.core.infrastructure.providers.AdapterLoader
import com.drabenex.xmediator.core.infrastructure.providers.AppStatusProviderDefault
import com.drabenex.xmediator.core.infrastructure.providers.DataStoreXIfaProvider
import com.drabenex.xmediator.core.infrastructure.providers.DeviceProviderDefault
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationRepositoryDefault
import com.drabenex.xmediator.core.infrastructure.repositories.LoggingPreferencesStorage
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingStore
import com.drabenex.xmediator.core.infrastructure.repositories.PrebidPartnerRepositoryDefault
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.domain.tracking.BatchSender
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.HostSupplier
import com.google.gson.Gson
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryDebuggingSuiteRepository
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import com.weldedor.android.xmediator.core.internal.AdapterVersionCollector
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreTestDeviceSettingsRepository
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import android.app.Activity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK's one object graph. Every service is created on first use and shared afterwards; the
 * create functions build a new object per call. The public entry points (XMediatorSdk,
 * XMediatorAds) and the initializer reach their services here.
 */
internal object DependencyContainer {

    /**
     * Set by the initializer from the activity the SDK is started with.
     */
    @Volatile
    var activityProvider: ActivityProvider? = null
        set(value) {
            field = value
            if (applicationRef == null) applicationRef = value?.provide()?.application
        }

    @Volatile
    private var applicationRef: Application? = null

    /**
     * The application of the activity the SDK was started with. Reading it before start fails.
     */
    fun getApplication(): Application =
        applicationRef ?: throw IllegalStateException("XMediator has not been initialized yet")

    /**
     * The activity provider set at start. Reading it before start fails.
     */
    fun requireActivityProvider(): ActivityProvider =
        activityProvider ?: throw IllegalStateException("XMediator has not been initialized yet")

    val initializer: Initializer by lazy { Initializer() }

    /**
     * True once an initialization has succeeded.
     */
    fun isInitialized(): Boolean = initializer.state.initResult != null

    val coroutineDispatchers: AppDispatchers by lazy { AppDispatchers() }

    fun createTimeProvider(): TimeProvider = SystemWallClock()

    val gson: Gson by lazy { Gson() }

    val sessionManager: SessionManager by lazy {
        SessionManager(SessionIdFactory(RandomUuidGenerator()), coroutineDispatchers)
    }

    val dataStore: DataStore<Preferences> get() = getApplication().getXMediatorDataStore()

    val appVersion: String by lazy {
        val application = getApplication()
        try {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Rebuilt on each read: the app key and client version are those of the current start.
     */
    val appDetails: AppDetails
        get() = AppDetails(
            appKey = initializer.state.appKey ?: "",
            bundleId = getApplication().packageName,
            appVersion = appVersion,
            clientVersion = com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository.initSettings.clientVersion,
            adapterVersions = adapterVersionsProvider.versions,
        )

    val adapterVersionsProvider: AdapterVersionCollector by lazy { AdapterVersionCollector() }

    /**
     * The app's default preferences file, where CMPs store the IAB values.
     */
    private val iabPreferences: Lazy<SharedPreferences> = lazy {
        val application = getApplication()
        application.getSharedPreferences(application.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    val consentRepository: ConsentRepository by lazy { DataStoreConsentRepository(iabPreferences) }

    val consentService: ConsentRepository get() = consentRepository

    /**
     * The IAB consent values a CMP stored, as ConsentUtils and the adapters read them.
     */
    val gdprConsent: Lazy<ConsentSource> = lazy {
        ConsentProvider(ConsentState(getApplication()), consentRepository)
    }

    val batchFlusher: BatchFlusher by lazy { DataStoreXIfaProvider(dataStore) }

    val deviceProvider: DeviceProvider by lazy {
        DeviceProviderDefault(batchFlusher, ChildDirectedClearProcessor(consentRepository))
    }

    val statsRepository: StatsRepositoryDefault2 by lazy { StatsRepositoryDefault2(sessionManager) }

    val appStatusProvider: AppStatusProvider by lazy { AppStatusProviderDefault(statsRepository) }

    val userPropertiesService: UserPropertiesServiceWrapper by lazy {
        UserPropertiesServiceWrapper(InMemoryUserPropertiesService())
    }

    val eventTracker: GlobalStatService by lazy {
        GlobalStatService(SystemWallClock(), dataStore, sessionManager, coroutineDispatchers)
    }

    val mediationRepository: CachingMediationNetworkWrapperProvider by lazy {
        CachingMediationNetworkWrapperProvider(
            AdapterLoader(),
            MediationDependencies(
                coroutineDispatchers,
                statsRepository,
                consentRepository,
                createTimeProvider(),
                batchFlusher,
                userPropertiesService,
            )
        )
    }

    // HTTP

    val httpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    /**
     * Built against the host current at first use (HostSupplier.host).
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.host)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val initializationApi: InitializationApi by lazy { retrofit.create(InitializationApi::class.java) }

    val errorReportsApi: ErrorReportApi by lazy { retrofit.create(ErrorReportApi::class.java) }

    val prebidPartnerRepository: PrebidPartnerRepositoryDefault by lazy { PrebidPartnerRepositoryDefault() }

    val initRepository: InitializationRepositoryDefault by lazy {
        InitializationRepositoryDefault(
            initializationApi,
            LoggingPreferencesStorage(getApplication()),
            prebidPartnerRepository,
        )
    }

    // Error tracking

    val errorTrackingScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + coroutineDispatchers.io) }

    val errorReportFactory: ErrorReportFactory by lazy { ErrorReportFactory(createTimeProvider()) }

    val crashReportStorage: CrashReportStorage by lazy { CrashReportStorage(getApplication(), SystemWallClock()) }

    val crashHandler: CrashTracker by lazy {
        CrashTracker(
            SaveCrash(errorReportFactory, crashReportStorage),
            ErrorAttributionService(SdkErrorRules.sdkRules),
        )
    }

    val anrHandler: AnrHandler by lazy { AnrHandler() }

    val nativeErrorFilesReporter: AndroidNativeCrashesRepository by lazy {
        AndroidNativeCrashesRepository(getApplication(), dataStore, errorReportFactory)
    }

    val errorMessageBuilder: ErrorMessageBuilder by lazy { ErrorMessageBuilder() }

    val initErrorTracker: InitErrorTracker by lazy { InitErrorTracker(errorReportFactory, crashReportStorage) }

    // Remote configuration and caches

    /**
     * The remote configuration the init answer refreshes (circuit breaker and session settings).
     */
    val bannerSizeProvider: InitializationRepository by lazy { DataStoreRemoteConfigRepository(dataStore) }

    val waterfallDataSource: WaterfallDataSource by lazy { DataStoreWaterfallCache(dataStore, prebidPartnerRepository) }

    val mappingService: MediationNetworkMappingService by lazy {
        MediationNetworkMappingService(MediationNetworkMappingStore(dataStore, gson))
    }

    val adRepositoryUtils: BannerSizeProvider by lazy { BannerSizeProvider(getApplication()) }

    // Debugging Suite

    val debuggingSuiteRepository: DebuggingSuiteRepository by lazy { InMemoryDebuggingSuiteRepository() }

    val batchSender: BatchSender by lazy { DataStoreTestDeviceSettingsRepository(dataStore) }

    /**
     * The Debugging Suite's shake gesture. The suite's screens are not part of this build, so the
     * gesture only logs.
     */
    val gestureDetector: GestureDetector by lazy { LoggingGestureDetector() }

    /**
     * In-app network testing is chosen in the Debugging Suite. The suite is not part of this build,
     * so no network is ever selected.
     */
    val getSelectedNetwork: NoSelectedNetwork get() = NoSelectedNetwork

    object NoSelectedNetwork {
        suspend fun execute(): String? = null
    }
}

/**
 * Stands for the Debugging Suite's shake detector while the suite's screens are not in the build:
 * starting it only logs.
 */
private class LoggingGestureDetector : GestureDetector {
    override fun start(activity: WeakReference<Activity>) {
        XMediatorLogger.info(Category.debuggingSuite) { "Shake detection requested; the Debugging Suite is not available" }
    }
}
