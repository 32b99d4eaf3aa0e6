package com.drabenex.xmediator.core.di

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure.DataStoreSelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure.HybridABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure.InMemoryPlacementRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.ImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.PackageManagerService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryImagesRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryMediationRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OkHttpImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.PackageManagerServiceDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api.DebuggingSuiteInitApi
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.CacheNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionAdapterStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.infrastructure.X3MInMemoryNetworkRepository
import com.weldedor.android.xmediator.core.internal.CacheStateProvider
import com.weldedor.android.xmediator.core.internal.LockedStore
import com.weldedor.android.xmediator.core.internal.MemoryMonitor
import com.weldedor.android.xmediator.core.internal.MemorySampler
import com.weldedor.android.xmediator.core.internal.UptimeProvider
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.DefaultHealthCheckReportService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.HealthCheckAnalyzerFactory
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.badge.DefaultHealthCheckBadgeNotifier
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.DefaultHealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateResolver
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckSettingsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service.DefaultHealthCheckService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service.HealthCheckService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.DataStoreHealthCheckSettingsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.InMemoryHealthCheckRepository
import com.weldedor.android.xmediator.core.internal.SystemClock
import com.weldedor.android.xmediator.core.internal.Clock
import com.weldedor.android.xmediator.core.internal.QualityTestModeSource
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingToolsService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure.DefaultTestingToolsRepository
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
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallDataSource
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.domain.adrepository.utils.BannerSizeProvider
import com.drabenex.xmediator.core.infrastructure.api.InitializationApi
import com.drabenex.xmediator.core.infrastructure.api.interceptors.ErrorResponseInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.HeaderInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.PacingInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.PriorityInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.RequestCompressionInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchConfig
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitcher
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NetworkHostStatusService
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.PingApi
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.PingVerifier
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
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import com.weldedor.android.xmediator.core.internal.AdapterVersionCollector
import com.weldedor.android.xmediator.core.internal.AnalyticsEventTracker
import com.weldedor.android.xmediator.core.internal.CappingFactory
import com.weldedor.android.xmediator.core.internal.ConnectivityMonitor
import com.weldedor.android.xmediator.core.internal.InitializationController
import com.weldedor.android.xmediator.core.internal.NoopCappingLimiter
import com.weldedor.android.xmediator.core.internal.UninitializedEventTracker
import com.weldedor.android.xmediator.core.internal.UserPropertiesManager
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreTestDeviceSettingsRepository
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import android.app.Activity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import com.drabenex.xmediator.core.domain.initialization.SessionChangeObserver
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.AdCacheRegistryInspectorDataProvider
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.presentation.AdRepositoryInspectorViewModel
import com.weldedor.android.xmediator.core.internal.CacheStatsSerializer
import com.weldedor.android.xmediator.core.internal.SessionInfo
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import java.net.CookieManager
import java.net.CookiePolicy
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.drabenex.xmediator.core.domain.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdCacheWriter
import com.drabenex.xmediator.core.domain.adprovider.adrepository.ResultListener
import com.drabenex.xmediator.core.domain.cache.AdInstanceCacheServiceFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdPlacementResolverDefault
import com.drabenex.xmediator.core.domain.adrepository.AdRepository
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryValidator
import com.drabenex.xmediator.core.domain.adrepository.AdResolverFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoaderFactory
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.buffer.utils.BidsFactory
import com.drabenex.xmediator.core.domain.buffer.BufferRegistry
import com.drabenex.xmediator.core.infrastructure.api.cache.CacheKeyHelper
import com.drabenex.xmediator.core.domain.adrepository.NoCacheReportAdRepo
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAdLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.GetBidsDefault
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.domain.waterfall.InternalLoadResultFactory
import com.drabenex.xmediator.core.domain.buffer.LegacyAdLoaderServiceFactory
import com.drabenex.xmediator.core.domain.waterfall.LoadRequestFactory
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadableActionRunner
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.NeverConfigurationCacheService
import com.drabenex.xmediator.core.domain.tracking.NotificationPayloadFactory
import com.drabenex.xmediator.core.domain.tracking.NotifierDependencies
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.utils.RequestTimer
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.ServerBidResolver
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.domain.tracking.SessionScopeFactory
import com.drabenex.xmediator.core.domain.tracking.TrackingListener
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.adprovider.WaterfallAdProvider
import com.drabenex.xmediator.core.infrastructure.api.WaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.cache.WaterfallCacheApi
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallFactory
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import java.util.UUID
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.infrastructure.repositories.WaterfallRepositoryDefault
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequestFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallResolverDependencies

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
            if (applicationRef == null) {
                applicationRef = value?.provide()?.application
                applicationRef?.let { if (initializationController.isInitialized()) initializationController.value.init(it) }
            }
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

    val xMediatorInitializer: Lazy<Initializer> = lazy { initializer }

    /**
     * True once the app has started the SDK with an app key.
     */
    fun hasAppKey(): Boolean = initializer.state.appKey != null

    /**
     * True once an initialization has succeeded.
     */
    fun isInitialized(): Boolean = initializer.state.initResult != null

    val coroutineDispatchers: AppDispatchers by lazy { AppDispatchers() }

    fun createTimeProvider(): TimeProvider = SystemWallClock()

    val gson: Gson by lazy { Gson() }

    val sessionManager: SessionManager by lazy {
        SessionManager(SessionIdFactory(RandomUuidGenerator()), coroutineDispatchers).also { it.listeners.add(sessionStartRecorder) }
    }

    val preferencesDataStore: DataStore<Preferences> get() = getApplication().getXMediatorDataStore()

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

    val consentInformationRepository: Lazy<ConsentRepository> = lazy { consentRepository }

    /**
     * The IAB consent values a CMP stored, as ConsentUtils and the adapters read them.
     */
    val gdprConsent: Lazy<ConsentSource> = lazy {
        ConsentProvider(ConsentState(getApplication()), consentRepository)
    }

    val batchFlusher: BatchFlusher get() = advertisingIdSource.value

    /**
     * The SDK's installation id (xifa), which the request headers carry and the developer
     * settings show and renew.
     */
    val advertisingIdSource: Lazy<DataStoreXIfaProvider> = lazy { DataStoreXIfaProvider(preferencesDataStore) }

    val deviceProvider: DeviceProvider by lazy {
        DeviceProviderDefault(batchFlusher, ChildDirectedClearProcessor(consentRepository))
    }

    val statsRepository: StatsRepositoryDefault2 by lazy { StatsRepositoryDefault2(sessionManager) }

    val appStatusProvider: AppStatusProvider by lazy { AppStatusProviderDefault(statsRepository) }

    /**
     * The user properties the app sets through the API; the init and waterfall requests read them.
     */
    val userPropertiesStore: UserPropertiesManager by lazy { UserPropertiesManager() }

    val userPropertiesService: UserPropertiesServiceWrapper by lazy {
        UserPropertiesServiceWrapper(userPropertiesStore)
    }

    val eventTracker: GlobalStatService by lazy {
        GlobalStatService(SystemWallClock(), preferencesDataStore, sessionManager, coroutineDispatchers)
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

    /**
     * Every request of the SDK's own calls runs through PriorityInterceptor, which holds the
     * interceptors registered here, in PriorityRegistry's order.
     */
    val httpClient: OkHttpClient by lazy {
        PriorityInterceptor.register(ErrorResponseInterceptor())
        PriorityInterceptor.register(HostSwitchInterceptor(hostStatusService))
        PriorityInterceptor.register(RequestCompressionInterceptor())
        PriorityInterceptor.register(PacingInterceptor())
        PriorityInterceptor.register(HeaderInterceptor(initializer.state.appKey ?: "", batchFlusher, userPropertiesService, deviceProvider))
        OkHttpClient.Builder().addInterceptor(PriorityInterceptor).cookieJar(JavaNetCookieJar(sharedCookieManager)).build()
    }

    /**
     * The cookies the SDK's server sets on its calls; the developer settings clear them.
     */
    val sharedCookieManager: CookieManager by lazy { CookieManager().apply { setCookiePolicy(CookiePolicy.ACCEPT_ALL) } }

    fun clearCookies(): Boolean = sharedCookieManager.cookieStore.removeAll()

    /**
     * Pings go out on a client of their own, outside the interceptors that report to this service.
     */
    val hostStatusService: NetworkHostStatusService by lazy {
        val pingApi = Retrofit.Builder().baseUrl(HostSupplier.host).addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(PingApi::class.java)
        NetworkHostStatusService(HostSwitcher(HostSwitchConfig(preferencesDataStore)), PingVerifier(pingApi), coroutineDispatchers)
    }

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
        AndroidNativeCrashesRepository(getApplication(), preferencesDataStore, errorReportFactory)
    }

    val errorMessageBuilder: ErrorMessageBuilder by lazy { ErrorMessageBuilder() }

    val initErrorTracker: InitErrorTracker by lazy { InitErrorTracker(errorReportFactory, crashReportStorage) }

    // Remote configuration and caches

    /**
     * The remote configuration the init answer refreshes (circuit breaker and session settings).
     */
    val bannerSizeProvider: InitializationRepository by lazy { DataStoreRemoteConfigRepository(preferencesDataStore) }

    val waterfallDataSource: WaterfallDataSource by lazy { DataStoreWaterfallCache(getApplication().getWaterfallDataStore(), prebidPartnerRepository) }

    val mappingService: MediationNetworkMappingService by lazy {
        MediationNetworkMappingService(MediationNetworkMappingStore(preferencesDataStore, gson))
    }

    val adRepositoryUtils: BannerSizeProvider by lazy { BannerSizeProvider(getApplication()) }

    // Loading

    val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository by lazy { DiscardedCachedInstancesRepository() }

    /**
     * The instance cache a waterfall uses when instance caching is off: it keeps nothing.
     */
    val dataStore: InstanceCache by lazy { NeverConfigurationCacheService(discardedCachedInstancesRepository) }

    val adInstanceCacheServiceFactory: AdInstanceCacheServiceFactory by lazy {
        AdInstanceCacheServiceFactory(discardedCachedInstancesRepository)
    }

    val waterfallRepository: WaterfallRepository by lazy {
        WaterfallRepositoryDefault(
            WaterfallCacheApi(retrofit.create(WaterfallApi::class.java), CacheKeyHelper(), CacheKeyHelper(), sessionManager)
        )
    }

    val sessionScopeFactory: SessionScopeFactory by lazy { SessionScopeFactory(AdCacheRegistry) }

    val eventViewerRepository: EventViewerRepository by lazy { InMemoryEventViewerRepository() }

    private val saveViewerEvent: SaveViewerEvent by lazy {
        SaveViewerEvent(createTimeProvider(), eventViewerRepository, batchSender, debuggingSuiteRepository)
    }

    /**
     * Tracks the events of one placement's ads. Every event is kept for the event viewer; batched
     * sending is not configured by the init answer, so none is sent.
     */
    fun createAdEventTracker(placementId: String, adType: AdType, requestId: String): NotifierService =
        NotifierService(
            NotificationPayloadFactory(
                adType, appDetails, userPropertiesService, deviceProvider, consentRepository,
                statsRepository, eventTracker, sessionScopeFactory,
            ),
            { true },
            null,
            EventPayloadFactory(placementId, adType, SessionParamsRepository),
            saveViewerEvent,
            requestId,
            discardedCachedInstancesRepository,
            coroutineDispatchers,
        )

    fun createPrebidLoader(
        placementId: String,
        adType: AdType,
        application: Application,
        activity: WeakReference<Activity>,
        lifecycleId: String,
    ): GetBidsDefault = GetBidsDefault(
        placementId,
        adType.value,
        ClientBidRequester(placementId, adType, mediationRepository, consentRepository, userPropertiesService, createTimeProvider()),
        ServerBidResolver(adType, mediationRepository, createTimeProvider()),
    )

    /**
     * The waterfall load of the buffered (legacy) path. A fullscreen ad created to use its cache
     * also runs the fast first impression phase.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createWaterfallLoad(
        placementId: String,
        adType: AdType,
        lifecycleId: String,
        supportPreBid: Boolean,
        useWaterfall: Boolean,
        activity: WeakReference<Activity>,
        notifier: TrackingListener,
        adLoadResultFactory: LoadableActionRunner,
    ): WaterfallLoader =
        // The buffer hands its ad straight to the fullscreen ad: it stays out of the ad repository's
        // shared cache, which only the repository's placements fill and take from.
        buildWaterfallLoader(placementId, adType, lifecycleId, activity, null, notifier, useWaterfall) { }

    /**
     * The waterfall loads of the ad repository's placements.
     */
    val waterfallFactory: WaterfallFactory = WaterfallFactory { placementId, requestId, activity, notifier, adSize, adType ->
        buildWaterfallLoader(placementId, adType, requestId, activity, adSize, notifier, true)
    }

    private fun buildWaterfallLoader(
        placementId: String,
        adType: AdType,
        uuid: String,
        activity: WeakReference<Activity>,
        bannerSize: Banner.Size?,
        notifier: TrackingListener,
        fastFirstImpressionEnabled: Boolean,
        saveAdInstance: ResultListener = AdCacheWriter(AdCacheRegistry.getCache(adType.toAdCacheType(bannerSize))),
    ): WaterfallLoader {
        val settings = SessionParamsRepository.initSettings
        val cacheType = adType.toAdCacheType(bannerSize)
        return WaterfallLoader(
            placementId,
            WaterfallRequestFactory(
                placementId, adType, settings.verbose, settings.test, appDetails, deviceProvider,
                userPropertiesService, appStatusProvider, bannerSize, consentRepository, eventTracker,
                sessionScopeFactory,
                NoCacheReportAdRepo,
                discardedCachedInstancesRepository,
            ),
            waterfallRepository,
            coroutineDispatchers,
            createTimeProvider(),
            statsRepository,
            uuid,
            notifier,
            adType,
            WaterfallResolverDependencies(
                AdapterLoaderFactory(
                    uuid, getApplication(), activity, adType, bannerSize, coroutineDispatchers,
                    mediationRepository, mappingService,
                ),
                adInstanceCacheServiceFactory,
                UptimeClock(),
                AdRepositoryValidator(cacheType),
                uuid,
                adType,
                bannerSize,
            ),
            InternalLoadResultFactory(statsRepository),
            fastFirstImpressionEnabled,
            saveAdInstance,
        )
    }

    val adRepository: AdRepository by lazy {
        AdRepository(
            coroutineDispatchers,
            AdCacheRegistry,
            AdResolverFactory(getApplication(), AdCacheRegistry, waterfallFactory, LoadRequestFactory()),
        )
    }

    val adProviderService: AdRepository get() = adRepository

    private val legacyAdLoaderServiceFactory: LegacyAdLoaderServiceFactory by lazy {
        LegacyAdLoaderServiceFactory(coroutineDispatchers, LoadRequestFactory(), getApplication())
    }

    /**
     * Loads a placement's ads of one cache type straight through the waterfall.
     */
    fun createAdFetcher(cacheType: AdCacheType): WaterfallAdProvider = WaterfallAdProvider(
        AdPlacementResolverDefault(
            getApplication(), BidsFactory, waterfallFactory, BufferRegistry, requireActivityProvider(),
            cacheType, LoadRequestFactory(), coroutineDispatchers,
        ),
        cacheType,
    )

    /**
     * One fullscreen ad of a placement. useBidding and useCache go to the buffered load as its
     * prebid and cache flags.
     */
    fun createFullscreenAd(
        adType: AdType,
        activity: Activity,
        placementId: String,
        useBidding: Boolean,
        useCache: Boolean,
    ): FullscreenAd2 {
        val uuid = UUID.randomUUID().toString()
        val notifier = createAdEventTracker(placementId, adType, uuid)
        val cacheType = adType.toAdCacheType(null)
        val adCache = adRepository.getOrCreateAdCache(cacheType)
        // The ad provider loads straight through the waterfall; it is used only while the
        // adProviderRefactor toggle is on.
        val adFetcher = createAdFetcher(cacheType)
        return FullscreenAd2(
            uuid,
            placementId,
            adType,
            coroutineDispatchers,
            AdTypeLogger(adType, uuid, placementId),
            NotifierDependencies(notifier, createTimeProvider()),
            FullscreenAdLoader(
                placementId, uuid, adType, WeakReference(activity), useBidding, useCache,
                legacyAdLoaderServiceFactory, adCache, adFetcher,
            ),
            notifier,
            adCache,
            RequestTimer(),
            adFetcher,
        )
    }

    // The ad formats of the simplified API

    /**
     * Whether the device is online; the auto-loading ads wait for it before reloading. The ad
     * formats may be reached before the SDK starts; the monitor then starts watching at start.
     */
    val initializationController: Lazy<InitializationController> = lazy {
        ConnectivityMonitor().apply { applicationRef?.let { init(it) } }
    }

    /**
     * The capping decisions the ads' adSpace checks ask for.
     */
    val cappingStrategyProvider: Lazy<CappingFactory> = lazy { NoopCappingLimiter.INSTANCE }

    /**
     * Where the app's analytics events go. Forwarding them to the SDK's server is not built, so each
     * is dropped with a warning.
     */
    fun createEventTrackerDelegate(): AnalyticsEventTracker = UninitializedEventTracker()

    // Debugging Suite

    val debuggingSuiteRepository: DebuggingSuiteRepository by lazy {
        DebuggingSuiteRepositoryDefault(
            networkRepository.value, x3mNetworkRepository.value, abTestService.value, mediationService.value,
            retrofit.create(DebuggingSuiteInitApi::class.java), userPropertiesService, CoroutineDispatchers(),
            packageManagerService.value, placementRepository.value,
        )
    }

    val batchSender: BatchSender by lazy { DataStoreTestDeviceSettingsRepository(preferencesDataStore) }

    /**
     * The Debugging Suite's shake gesture: a shake shows the button that opens the suite.
     */
    val gestureDetector: GestureDetector by lazy { OneShakeDetector(getApplication(), debuggingSuiteRepository) }

    val x3mNetworkRepository: Lazy<X3MNetworkRepository> = lazy { X3MInMemoryNetworkRepository() }
    val networkRepository: Lazy<NetworkRepository> = lazy { InMemoryNetworkRepository() }
    val placementRepository: Lazy<PlacementRepository> = lazy { InMemoryPlacementRepository() }
    val packageManagerService: Lazy<PackageManagerService> = lazy { PackageManagerServiceDefault() }
    val abTestService: Lazy<ABTestService> = lazy {
        ABTestService(HybridABTestRepository(preferencesDataStore), CoroutineDispatchers())
    }
    val mediationService: Lazy<MediationService> = lazy {
        val dispatchers = CoroutineDispatchers()
        MediationService(InMemoryMediationRepository(), ReflectionAdapterStatusMapperService(adapterVersionsProvider, dispatchers), dispatchers)
    }
    val networkStatusService: Lazy<NetworkStatusService> = lazy {
        val dispatchers = CoroutineDispatchers()
        val mapper = CacheNetworkStatusMapperService(
            ReflectionNetworkStatusMapperService(adapterVersionsProvider, dispatchers),
            listOf(MetaViaAdMobNetworkStatusProvider(dispatchers)),
            dispatchers,
        )
        NetworkStatusService(x3mNetworkRepository.value, mapper, dispatchers)
    }
    val selectedNetworkRepository: Lazy<SelectedNetworkRepository> = lazy {
        DataStoreSelectedNetworkRepository(preferencesDataStore)
    }
    val getSelectedNetwork: GetSelectedNetwork by lazy {
        GetSelectedNetwork(debuggingSuiteRepository, selectedNetworkRepository.value, networkStatusService.value)
    }
    val testingToolsService: Lazy<TestingToolsService> = lazy {
        TestingToolsService(x3mNetworkRepository.value, DefaultTestingToolsRepository())
    }
    val healthCheckRepository: HealthCheckRepository by lazy { InMemoryHealthCheckRepository() }
    val healthCheckGateResolver: HealthCheckGateResolver by lazy { HealthCheckGateResolver(healthCheckRepository) }
    val healthCheckSettingsRepository: HealthCheckSettingsRepository by lazy {
        DataStoreHealthCheckSettingsRepository(preferencesDataStore)
    }
    val healthCheckService: Lazy<HealthCheckService> = lazy {
        DefaultHealthCheckService(healthCheckRepository, healthCheckGateResolver, healthCheckSettingsRepository)
    }

    /**
     * Created on the SDK's first health check report; it takes over from the pending collector.
     */
    val healthCheckCollector: HealthCheckCollector by lazy {
        DefaultHealthCheckCollector(
            healthCheckGateResolver, clock.value, HealthCheckAnalyzerFactory(gdprConsent.value), healthCheckRepository,
            DefaultHealthCheckReportService(clock.value),
            DefaultHealthCheckBadgeNotifier({ debuggingSuiteRepository.isLoomitScope }, healthCheckSettingsRepository),
            getApplication(),
        ).also { HealthCheck.start(it, healthCheckGateResolver) }
    }

    val clock: Lazy<Clock> = lazy { SystemClock() }
    val qualityTestModeSource: Lazy<QualityTestModeSource> = lazy { QualityTestModeSource(preferencesDataStore) }
    val imageDownloader: Lazy<ImageDownloader> = lazy { OkHttpImageDownloader(OkHttpClient(), InMemoryImagesRepository) }

    // The memory monitor of the developer settings and the memory inspector
    val dispatchersLazy: Lazy<CoroutineDispatchers> = lazy { CoroutineDispatchers() }
    val lockedStoreLazy: Lazy<LockedStore> = lazy { LockedStore() }
    val memorySamplerLazy: Lazy<MemoryMonitor> = lazy {
        MemorySampler(getApplication(), lockedStoreLazy.value, dispatchersLazy.value)
    }
    val memoryMonitor: Lazy<MemoryMonitor> get() = memorySamplerLazy

    // The ad repository inspector's uptimes and metrics; the SDK's uptime counts from here
    val uptimeProvider: UptimeProvider = UptimeProvider()
    val cacheStateProvider: CacheStateProvider by lazy { CacheStateProvider() }

    /**
     * When the current session began (wall clock) and the SDK's uptime then; renewed with each new
     * session, so the session's own uptime can be told from the SDK's.
     */
    @Volatile
    private var sessionStart = System.currentTimeMillis() to uptimeProvider.currentElapsed()
    private val sessionStartRecorder = object : SessionChangeObserver {
        override fun onSessionChanged() {
            sessionStart = System.currentTimeMillis() to uptimeProvider.currentElapsed()
        }
    }

    internal fun sessionInfo(): SessionInfo {
        val (startDate, atStart) = sessionStart
        val now = uptimeProvider.currentElapsed()
        return SessionInfo(
            sessionManager.session.id, startDate,
            now.activeUptimeMillis - atStart.activeUptimeMillis, now.totalUptimeMillis - atStart.totalUptimeMillis,
        )
    }

    /**
     * The developer settings' ad repository inspector, over this build's ad repository; each
     * inspector gets its own, cleared when it closes.
     */
    internal fun provideAdRepositoryInspectorViewModel(): AdRepositoryInspectorViewModel = AdRepositoryInspectorViewModel(
        AdCacheRegistryInspectorDataProvider(placementRepository.value, cacheStateProvider),
        CoroutineScope(SupervisorJob() + CoroutineDispatchers().ioLazy.value),
        cacheStateProvider,
        uptimeProvider,
        ::sessionInfo,
        CacheStatsSerializer,
    )
}
