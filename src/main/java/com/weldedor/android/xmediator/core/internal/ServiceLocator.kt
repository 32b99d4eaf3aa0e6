/*
 * Builds and holds the SDK's shared object graph in one singleton. Nearly every collaborator is a
 * `by lazy` property whose create function pulls its own dependencies from other properties of
 * this object, so the graph is assembled on demand in whatever order callers first touch it.
 * Kotlin's default lazy is synchronized and caches its first successful result, so each such
 * property yields one instance per process, and any toggle, app-key or API-level check inside a
 * create function is decided at that first access. HTTP traffic fans out from one cookie manager
 * into several OkHttp clients and Retrofit instances, and shared interceptors are registered into
 * InterceptorRegistry the first time a Retrofit built on the base client is created. Functions
 * that take per-ad arguments, such as the fullscreen and banner controller builders, create new
 * objects on every call.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.os.Build

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.cmp.CmpService
import com.drabenex.xmediator.core.domain.cmp.CmpStorage
import com.drabenex.xmediator.core.domain.mediation.MediationRegistry
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.logging.loggers.LogsApi
import com.drabenex.xmediator.core.utils.logging.service.LoggersFactory
import com.drabenex.xmediator.core.utils.toCompactString
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.AdRepositoryInspectorDataProviderDefault
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.presentation.AdRepositoryInspectorViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.badge.HealthCheckBadgeNotifier
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateResolver
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.DefaultHealthCheckReportService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.HealthCheckReportService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckSettingsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service.DefaultHealthCheckService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.HealthCheckAnalyzerFactory
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.badge.DefaultHealthCheckBadgeNotifier
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.DefaultHealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.DataStoreHealthCheckSettingsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.InMemoryHealthCheckRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure.DataStoreSelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure.HybridABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationWaterfallRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure.InMemoryPlacementRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.AdapterStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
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
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingToolsService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure.DefaultTestingToolsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.infrastructure.X3MInMemoryNetworkRepository
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider

import java.lang.ref.WeakReference
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

import okhttp3.JavaNetCookieJar
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("MagicNumber", "TooManyFunctions")
object ServiceLocator {
    /**
     * Assigned from outside before first use. requireApplication turns a null here into an
     * IllegalStateException, and a lazy property whose initializer throws stays uninitialized, so
     * it is attempted again on its next access.
     */
    var application: Application? = null
    /**
     * Must be assigned before any property that calls requireAppKey is first read; hasAppKey tests
     * it without throwing.
     */
    lateinit var appKey: String
    /**
     * Nullable and passed as-is into AppDetails; it is read when appDetails is first built, so a
     * value assigned after that is not seen there.
     */
    var frameworkVersion: String? = null
    /**
     * Read by currentActivity and handed to every AdapterInstanceFactory; being lateinit, reading
     * it before assignment throws.
     */
    lateinit var activityProvider: ToggleableActivityProvider
    val initialized = AtomicBoolean(false)
    /**
     * One cookie store shared by the config client, the base client and the mediation and
     * waterfall clients derived from it, and the debugging client, so a cookie set by one endpoint
     * is sent on the others; clearCookies empties it for all of them.
     */
    val sharedCookieManager: CookieManager by lazy { createCookieManager() }
    /**
     * The mediation and waterfall clients are derived from this one with newBuilder, so they
     * inherit its InterceptorRegistry interceptor, metrics event listener and cookie jar and
     * differ only in call timeout.
     */
    val baseHttpClient: OkHttpClient by lazy { createBaseHttpClient() }
    val mediationHttpClient: OkHttpClient by lazy { createMediationHttpClient() }
    val waterfallHttpClient: OkHttpClient by lazy { createWaterfallHttpClient() }
    val staticConfigHttpClient: OkHttpClient by lazy { createStaticConfigHttpClient() }
    /**
     * Created eagerly; its collect() result is frozen into AppDetails, and the collector itself is
     * also given to both reflection-based status mappers.
     */
    val adapterVersionCollector = AdapterVersionCollector()
    val appExitInfoReporter: AppExitInfoReporter? by lazy { createAppExitInfoReporter() }
    val cmpStorage: CmpStorage by lazy { createCmpStorage() }
    val loggersFactory: LoggersFactory by lazy { createLoggersFactory() }
    /**
     * The eager instances here and below need no Android context, so they exist as soon as the
     * object is first touched.
     */
    val bannerRegistry = BannerRegistry(DefaultBannerRegistryStore())
    val mediationRegistry = MediationRegistry()
    val mediationInfoProvider = MediationInfoProvider(mediationRegistry)
    val consentInformationSource: ConsentInformationSource by lazy { createConsentInformationSource() }
    val userPrivacyStorage: UserPrivacyStorage by lazy { createUserPrivacyStorage() }
    val userPrivacyProvider: UserPrivacyProvider by lazy { createUserPrivacyProvider() }
    val cmpService: CmpService by lazy { createCmpService() }
    /**
     * Read only when createSdkInitializer runs, so a listener has to be assigned before that call
     * to be used; the default does nothing.
     */
    var initializationListener: InitializationListener = NoOpInitializationListener()
    /**
     * Built on the debugging suite repository, so first access also builds the debugging Retrofit
     * and its header interceptor, which read appKey.
     */
    val getSelectedNetwork: GetSelectedNetwork by lazy { createGetSelectedNetwork() }
    val settingsApi: SettingsApi by lazy { createSettingsApi() }
    val packageName: String by lazy { readPackageName() }
    val appVersion: String by lazy { readAppVersion() }
    val appDetails: AppDetails by lazy { createAppDetails() }
    val eventViewerNotifier: EventViewerNotifier by lazy { createEventViewerNotifier() }
    val adQualityTimer: AdQualityTimer by lazy { createAdQualityTimer() }
    val selectedNetworkRepository: SelectedNetworkRepository by lazy { createSelectedNetworkRepository() }
    val dispatchers: CoroutineDispatchers by lazy { createDispatchers() }
    val sessionEventTracker: SessionEventTracker by lazy { createSessionEventTracker() }
    val timeProvider: TimeProvider by lazy { createTimeProvider() }
    val adTracker: AdTracker by lazy { createAdTracker() }
    val eventReporter: EventReporter by lazy { createEventReporter() }
    val crashEventFactory: CrashEventFactory by lazy { createCrashEventFactory() }
    val nativeCrashReporter: NativeCrashReporter by lazy { createNativeCrashReporter() }
    val privacyDataSource: PrivacyDataSource by lazy { createPrivacySnapshotProvider() }
    val crashFilter: CrashFilter by lazy { createCrashFilter() }
    val crashSignalCollector: CrashSignalCollector by lazy { createCrashSignalCollector() }
    val crashContextCollector: CrashContextCollector by lazy { createCrashContextCollector() }
    val crashDeviceInfo: CrashDeviceInfo by lazy { createCrashDeviceInfo() }
    val eventFactory: EventFactory by lazy { createEventFactory() }
    val backgroundScope: CoroutineScope by lazy { createBackgroundScope() }
    val platformDataProvider: PlatformDataProvider by lazy { createPlatformDataProvider() }
    val viewabilityConfig: ViewabilityConfig by lazy { createViewabilityConfig() }
    val anrMonitor: AnrMonitor by lazy { createAnrMonitor() }
    val crashHandlerInstaller: CrashHandlerInstaller by lazy { createCrashHandlerInstaller() }
    val errorEventSender: ErrorEventSender by lazy { createErrorEventSender() }
    val adapterFactory: AdapterFactory by lazy { createAdapterFactory() }
    val hostStorage: HostStorage by lazy { createHostStorage() }
    val hostProvider: HostProvider by lazy { createHostProvider() }
    val userContextStorage: UserContextStorage by lazy { createUserContextStorage() }
    val requestHeadersProvider: RequestHeadersProvider by lazy { createRequestHeadersProvider() }
    val hostInterceptor: HostInterceptor by lazy { createHostInterceptor() }
    /**
     * Gson with custom adapters for NetworkConfig and AdUnitConfig, used by the init, waterfall
     * and logs Retrofit instances; the config, static config and settings builders use a plain
     * Gson() instead.
     */
    val gson: Gson by lazy { createGson() }
    val requestHeadersInterceptor: RequestHeadersInterceptor by lazy { createRequestHeadersInterceptor() }
    val configHttpClient: OkHttpClient by lazy { createConfigHttpClient() }

    // Registers the shared interceptors once, before the first mediation client is used
    val interceptorsRegistration: Lazy<Unit> = lazy { registerInterceptors() }
    val initRetrofit: Retrofit by lazy { createInitRetrofit() }
    val debuggingRetrofit: Retrofit by lazy { createDebuggingRetrofit() }
    val waterfallRetrofit: Retrofit by lazy { createWaterfallRetrofit() }
    val configRetrofit: Retrofit by lazy { createConfigRetrofit() }
    val logsRetrofit: Retrofit by lazy { createLogsRetrofit() }
    val initApi: InitApi by lazy { createInitApi() }
    val waterfallApi: WaterfallApi by lazy { createWaterfallApi() }
    val eventsApi: EventsApi by lazy { createEventsApi() }
    val crashApi: CrashApi by lazy { createCrashApi() }
    val configApi: ConfigApi by lazy { createConfigApi() }
    val debuggingSuiteInitApi: DebuggingSuiteInitApi by lazy { createDebuggingSuiteInitApi() }
    /**
     * Captured at first access: later reads return this same Session object even if sessionManager
     * has moved on to a new session.
     */
    val currentSession: Session by lazy { readCurrentSession() }
    val staticConfigApi: StaticConfigApi by lazy { createStaticConfigApi() }
    val remoteConfigCache: ConfigCache by lazy { createRemoteConfigCache() }
    /**
     * Both caches are handed to RemoteConfigRepository; each has its own DataStore, separate from
     * the shared preferences store.
     */
    val timedConfigCache: ConfigCache by lazy { createTimedConfigCache() }
    val remoteConfigRepository: RemoteConfigRepository by lazy { createRemoteConfigRepository() }
    val initCacheStorage: InitCacheStorage by lazy { createInitCacheStorage() }
    val initScope: CoroutineScope by lazy { createInitScope() }
    val initFallbackCache: InitFallbackCache by lazy { createInitFallbackCache() }
    val circuitBreaker: CircuitBreaker by lazy { createCircuitBreaker() }
    val installationIdProvider: InstallationIdProvider by lazy { createInstallationIdProvider() }
    val waterfallCache: WaterfallResponseStore by lazy { createWaterfallCache() }
    val exclusionRepository: ExclusionRepository by lazy { createExclusionRepository() }
    val initService: InitService by lazy { createInitService() }
    val circuitBreakerStateStore: CircuitBreakerStateStore by lazy { createCircuitBreakerStateStore() }
    val sdkInfoProvider: SdkInfoProvider by lazy { createSdkInfoProvider() }
    val connectionMetrics: ConnectionMetrics by lazy { createConnectionMetrics() }
    val networkMetricsCollector: NetworkMetricsCollector by lazy { createNetworkMetricsCollector() }
    val loadSessionFactory: LoadSessionFactory by lazy { createLoadSessionFactory() }
    val waterfallResponseCache: WaterfallResponseCache by lazy { createWaterfallResponseCache() }
    val waterfallSource: WaterfallSource by lazy { createWaterfallSource() }
    /**
     * Three alternative sources over the same response cache, headers provider and persistent
     * waterfall cache; createAdRequestHandler and createAutoAdRequestHandler pick one of them by
     * toggles.
     */
    val circuitBreakerWaterfallSource: WaterfallSource by lazy { createCircuitBreakerWaterfallSource() }
    val globalCircuitBreakerWaterfallSource: WaterfallSource by lazy { createGlobalCircuitBreakerWaterfallSource() }
    val adExpirationListener: AdExpirationListener by lazy { createAdExpirationListener() }
    val adIdentifierSource: AdIdentifierSource by lazy { createAdIdentifierSource() }
    val foregroundState: ForegroundState by lazy { createForegroundState() }
    val userIdentifiersProvider: UserIdentifiersProvider by lazy { createUserIdentifiersProvider() }
    val adLifecycleNotifier: AdLifecycleNotifier by lazy { createAdLifecycleNotifier() }
    val clock: Clock by lazy { createClock() }
    val adDisplayTracker: AdDisplayTracker by lazy { createAdDisplayTracker() }
    val sessionStatsSnapshotProvider: SessionStatsSnapshotProvider by lazy { createSessionStatsSnapshotProvider() }
    val sdkStateEmitter: SdkStateEmitter by lazy { createSdkStateEmitter() }
    val adStateRepository: AdStateRepository by lazy { createAdStateRepository() }
    val adDisplayPolicy: AdDisplayPolicy by lazy { createAdDisplayPolicy() }
    val imageDownloader: OkHttpImageDownloader by lazy { createImageDownloader() }
    val adSimulationWaterfallRepository: AdSimulationWaterfallRepository by lazy { createAdSimulationWaterfallRepository() }
    val autoAdRequestHandler: AutoAdRequestHandler by lazy { createAutoAdRequestHandler() }
    val adRequestHandler: AdRequestHandler by lazy { createAdRequestHandler() }
    val waterfallAdLoaderFactory: WaterfallAdLoaderFactory by lazy { createWaterfallAdLoaderFactory() }
    val autoAdLoaderFactory: AutoAdLoaderFactory by lazy { createAutoAdLoaderFactory() }
    val deviceInfoProvider: DeviceInfoProvider by lazy { createDeviceInfoProvider() }
    val adContextProvider: AdContextProvider by lazy { createAdContextProvider() }
    val adControllerFactory: AdControllerFactory by lazy { createAdControllerFactory() }
    val appEventsListener: AppEventsObserver by lazy { createAppEventsListener() }
    val autoLoaderFactory: AutoLoaderFactory by lazy { createAutoLoaderFactory() }
    val loadStrategyFactory: LoadStrategyFactory by lazy { createLoadStrategyFactory() }
    val sessionStatsDatabase: SessionStatsDatabase by lazy { createSessionStatsDatabase() }
    val sessionStatsStore: SessionStatsStore by lazy { createSessionStatsStore() }
    val purchaseSegmentProvider: PurchaseSegmentProvider by lazy { createPurchaseSegmentProvider() }
    val behavioralStatsReporter: BehavioralStatsReporter by lazy { createBehavioralStatsReporter() }
    val sessionStatsTracker: SessionStatsTracker by lazy { createSessionStatsTracker() }
    val impressionTracker: ImpressionTracker by lazy { createImpressionTracker() }
    val sessionManager: SessionManager by lazy { createSessionManager() }
    val initStatusProvider: InitStatusProvider by lazy { createInitStatusProvider() }
    val x3mNetworkRepository: X3MNetworkRepository by lazy { createX3MNetworkRepository() }
    val networkRepository: NetworkRepository by lazy { createNetworkRepository() }
    val abTestRepository: ABTestRepository by lazy { createABTestRepository() }
    /**
     * Eager and context-free; MediationService reads from it.
     */
    val inMemoryMediationRepository = InMemoryMediationRepository()
    val gestureDetector: GestureDetector by lazy { createGestureDetector() }
    val packageInspector: PackageInspector by lazy { createPackageInspector() }
    val installedAppsReporter: InstalledAppsReporter by lazy { createInstalledAppsReporter() }
    val packageManagerService: PackageManagerServiceDefault by lazy { createPackageManagerService() }
    val placementRepository: PlacementRepository by lazy { createPlacementRepository() }
    val debuggingSuiteRepository: DebuggingSuiteRepository by lazy { createDebuggingSuiteRepository() }
    val eventViewerRepository: InMemoryEventViewerRepository by lazy { createEventViewerRepository() }
    val healthCheckGateResolver: HealthCheckGateResolver by lazy { createHealthCheckGateResolver() }
    val healthCheckRepository: HealthCheckRepository by lazy { createHealthCheckRepository() }
    val healthCheckSettingsRepository: HealthCheckSettingsRepository by lazy { createHealthCheckSettingsRepository() }
    val healthCheckService: DefaultHealthCheckService by lazy { createHealthCheckService() }
    val healthCheckReportService: HealthCheckReportService by lazy { createHealthCheckReportService() }
    val healthCheckBadgeNotifier: HealthCheckBadgeNotifier by lazy { createHealthCheckBadgeNotifier() }
    val healthCheckCollector: HealthCheckCollector by lazy { createHealthCheckCollector() }
    val testingToolsService: TestingToolsService by lazy { createTestingToolsService() }
    val logsApi: LogsApi by lazy { createLogsApi() }
    val adapterStatusMapperService: AdapterStatusMapperService by lazy { createAdapterStatusMapperService() }
    val networkStatusService: NetworkStatusService by lazy { createNetworkStatusService() }
    val mediationService: MediationService by lazy { createMediationService() }
    val abTestService: ABTestService by lazy { createABTestService() }
    val sdkUsageStats: SdkUsageStats by lazy { createSdkUsageStats() }
    val consentStringProvider: ConsentStringProvider by lazy { createConsentStringProvider() }
    val adLifecycleEventReporter: AdLifecycleEventReporter by lazy { createAdLifecycleEventReporter() }
    /**
     * One in-memory cache shared by every fullscreen controller's LoadedAdRegistration and by the
     * ad opportunity tracker.
     */
    val loadedAdCache: LoadedAdCache by lazy { createLoadedAdCache() }
    val adVisibilityMonitor: AdVisibilityMonitor by lazy { createAdVisibilityMonitor() }
    val cappingChecker: DefaultCappingChecker by lazy { createCappingChecker() }
    val cappingClock: CappingClock by lazy { createCappingClock() }
    val sessionRulesEvaluator: SessionRulesEvaluator by lazy { createSessionRulesEvaluator() }
    val sessionWindow: SessionWindow by lazy { createSessionWindow() }
    val sessionStatsAggregator: SessionStatsAggregator by lazy { createSessionStatsAggregator() }
    val sessionCounters: SessionCounters by lazy { createSessionCounters() }
    val clickCounter: SessionStatCounter by lazy { createClickCounter() }
    val impressionCounter: SessionStatCounter by lazy { createImpressionCounter() }
    val loadCounter: SessionStatCounter by lazy { createLoadCounter() }
    val revenueCounter: SessionStatCounter by lazy { createRevenueCounter() }
    val eventPropertiesBuilder: EventPropertiesBuilder by lazy { createEventPropertiesBuilder() }
    val networkStatusMapperService: NetworkStatusMapperService by lazy { createNetworkStatusMapperService() }
    val testModeStorage: TestModeStorage by lazy { createTestModeStorage() }
    val appEventTracker: AppEventTracker by lazy { createAppEventTracker() }
    val purchaseStore: PurchaseStore by lazy { createPurchaseStore() }
    val purchaseStatsTracker: PurchaseStatsTracker by lazy { createPurchaseStatsTracker() }
    val purchaseApiClient: PurchaseApiClient by lazy { createPurchaseApiClient() }
    val purchaseReporter: PurchaseReporter by lazy { createPurchaseReporter() }
    val adOpportunityTracker: AdOpportunityTracker by lazy { createAdOpportunityTracker() }
    val impressionStore: ImpressionStore by lazy { createImpressionStore() }
    val impressionRepository: ImpressionRepository by lazy { createImpressionRepository() }
    val cappingService: CappingService by lazy { createCappingService() }
    val cappingStore: CappingStore by lazy { createCappingStore() }
    val adQualityMonitor: AdQualityMonitor by lazy { createAdQualityMonitor() }
    val configRequestFactory: ConfigRequestFactory by lazy { createConfigRequestFactory() }
    val configPrefetcher: ConfigPrefetcher by lazy { createConfigPrefetcher() }

    /**
     * Looks up this package's versionName. Any exception from the lookup, including
     * requireApplication's when application is unset, gives an empty string, as does a null
     * versionName, so the result is non-null; since appVersion is lazy, that empty string is then
     * kept for the process.
     */
    fun readAppVersion(): String {
        val versionName: String?
        try {
            val packageManager = requireApplication().packageManager
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            return ""
        }
        if (versionName == null) {
            return ""
        }
        return versionName
    }

    /**
     * Building the shake detector also builds the whole debugging suite repository graph it is
     * given.
     */
    fun createGestureDetector(): OneShakeDetector {
        return OneShakeDetector(requireApplication(), debuggingSuiteRepository)
    }

    /**
     * Config endpoints go through configRetrofit, whose client has the 3-second call timeout.
     */
    fun createConfigApi(): ConfigApi {
        return configRetrofit.create(ConfigApi::class.java)
    }

    /**
     * ApplicationExitInfo exists from API 30; below that this returns null, so readers of
     * appExitInfoReporter must handle null.
     */
    fun createAppExitInfoReporter(): AppExitInfoReporter? {
        if (Build.VERSION.SDK_INT >= 30) {
            return AppExitInfoReporter(requireApplication())
        }
        return null
    }

    /**
     * Reads the lateinit appKey directly, so when unset it throws
     * UninitializedPropertyAccessException rather than the IllegalStateException of
     * requireApplication.
     */
    fun requireAppKey(): String {
        return appKey
    }

    /**
     * This client carries only the header interceptor and cookie jar, not InterceptorRegistry. The
     * 3-second callTimeout spans the whole call in OkHttp, DNS through response body, including
     * any redirects or retries.
     */
    fun createConfigHttpClient(): OkHttpClient {
        val interceptor = requestHeadersInterceptor
        val cookieJar = JavaNetCookieJar(sharedCookieManager)
        val builder = OkHttpClient.Builder()
        builder.callTimeout(3L, TimeUnit.SECONDS)
        builder.addInterceptor(interceptor)
        builder.cookieJar(cookieJar)
        return builder.build()
    }

    /**
     * Adds InterceptorRegistry as one application interceptor whose contents are filled by
     * registerInterceptors; the Retrofit builders trigger that through interceptorsRegistration
     * before this client sends anything. No callTimeout is set here, so OkHttp applies no overall
     * call limit on this client.
     */
    fun createBaseHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(InterceptorRegistry)
        // Reading networkMetricsCollector here in turn creates connectionMetrics and
        // sdkInfoProvider.
        val listener = NetworkMetricsEventListener(networkMetricsCollector)
        builder.eventListener(listener)
        val cookieJar = JavaNetCookieJar(sharedCookieManager)
        builder.cookieJar(cookieJar)
        return builder.build()
    }

    /**
     * Central guard for every create function that needs a Context. A throw from inside a lazy
     * initializer leaves that property uninitialized, so access after application is set succeeds.
     */
    fun requireApplication(): Application {
        return application
            ?: throw IllegalStateException("Application should not be null. Make sure to call XMediator.initialize() before requesting any ads.")
    }

    fun createPlacementRepository(): InMemoryPlacementRepository {
        return InMemoryPlacementRepository()
    }

    /**
     * Shared singletons are collected while AdStateEventsProvider and UuidGenerator are fresh per
     * builder; the constructor takes them in a different order from the locals, so argument
     * positions matter when adding one.
     */
    fun createEventPropertiesBuilder(): EventPropertiesBuilder {
        val details = appDetails
        val mediation = mediationInfoProvider
        val session = sessionManager
        val device = deviceInfoProvider
        val privacy = userPrivacyProvider
        val usageStats = sdkUsageStats
        // AdStateEventsProvider wraps the shared adStateRepository, so events see the same ad
        // state the controllers update.
        val stateEvents = AdStateEventsProvider(adStateRepository)
        val uuidGenerator = UuidGenerator()
        return EventPropertiesBuilder(uuidGenerator, session, mediation, privacy, stateEvents, usageStats, device, details)
    }

    fun getCookieManager(): CookieManager {
        return sharedCookieManager
    }

    fun createClock(): DefaultClock {
        return DefaultClock()
    }

    fun createEventsApi(): EventsApi {
        return debuggingRetrofit.create(EventsApi::class.java)
    }

    fun createGetSelectedNetwork(): GetSelectedNetwork {
        return GetSelectedNetwork(debuggingSuiteRepository, selectedNetworkRepository, networkStatusService)
    }

    /**
     * The prefetcher's scope runs on the default dispatcher with a plain Job rather than a
     * SupervisorJob, so in Kotlin coroutines one failed child cancels that scope's other children.
     */
    fun createConfigPrefetcher(): ConfigPrefetcher {
        return ConfigPrefetcher(
            configRequestFactory, mediationRegistry,
            CoroutineScope(dispatchers.defaultContext.value),
        )
    }

    /**
     * Events are batched with AdComponents' reporter settings and sent through eventsApi on the
     * debugging Retrofit; building this also builds behavioralStatsReporter and the whole stats
     * graph behind it.
     */
    fun createEventReporter(): EventReporter {
        return BatchedEventReporter(
            AdComponents.eventSettings.reporterConfig, EventsSender(eventsApi, requestHeadersProvider),
            EventMetadataFactory(appDetails), dispatchers, behavioralStatsReporter,
        )
    }

    fun createNetworkMetricsCollector(): NetworkMetricsCollector {
        return NetworkMetricsCollector(connectionMetrics, dispatchers)
    }

    fun createRevenueCounter(): RevenueCounter {
        return RevenueCounter()
    }

    /**
     * The toggle is read once, at first access of behavioralStatsReporter; when off, a no-op
     * reporter stands in so callers need no null checks.
     */
    fun createBehavioralStatsReporter(): BehavioralStatsReporter {
        if (XMediatorToggles.isBehavioralStatsReportEnabled) {
            return DefaultBehavioralStatsReporter(
                sessionStatsTracker, purchaseStatsTracker, purchaseSegmentProvider, dispatchers,
                timeProvider, sessionManager, sessionStatsStore,
            )
        }
        return NoOpBehavioralStatsReporter()
    }

    fun createSdkUsageStats(): SdkUsageStats {
        // Uses the default preferences store from preferencesStoreOf, which many other stores here
        // are also built on.
        return SdkUsageStats(timeProvider, preferencesStoreOf(requireApplication()), sessionManager, dispatchers)
    }

    fun createSdkInfoProvider(): DefaultSdkInfoProvider {
        return DefaultSdkInfoProvider(mediationInfoProvider, sdkUsageStats)
    }

    fun readPackageName(): String {
        return requireApplication().packageName
    }

    /**
     * appKey is read when this interceptor is built, so it carries the key assigned at that
     * moment; it also receives the shared cookie manager.
     */
    fun createRequestHeadersInterceptor(): RequestHeadersInterceptor {
        return RequestHeadersInterceptor(
            requireAppKey(), installationIdProvider, mediationInfoProvider, deviceInfoProvider, sessionManager,
            sharedCookieManager,
        )
    }

    /**
     * Each lambda forwards a placement id to the matching internalLoad on XMediatorAds; a new
     * holder is built on every call.
     */
    fun createFullscreenAutoLoaders(): FullscreenAutoLoaders {
        return FullscreenAutoLoaders({ placementId -> loadInterstitial(placementId) }, { placementId -> loadRewarded(placementId) })
    }

    fun createWaterfallResponseCache(): WaterfallResponseCache {
        return WaterfallResponseCache()
    }

    /**
     * The activity and scope lookups are passed as lambdas, so the notifier sees the activity
     * current when it runs rather than when it was built.
     */
    fun createHealthCheckBadgeNotifier(): DefaultHealthCheckBadgeNotifier {
        return DefaultHealthCheckBadgeNotifier(
            { currentActivity() },
            healthCheckSettingsRepository,
            isLoomitScope = { isLoomitScope() },
        )
    }

    fun isAppKeySet(): Boolean {
        return hasAppKey()
    }

    /**
     * One factory for all adapters: the class resolver is fresh, while the parameters builder
     * shares the dispatcher, session, privacy, tracker and mediation singletons.
     */
    fun createAdapterFactory(): AdapterFactory {
        return AdapterFactory(
            AdapterClassResolver(),
            AdapterParametersBuilder(dispatchers, sessionEventTracker, userPrivacyProvider, adTracker, mediationInfoProvider),
        )
    }

    fun isLoomitScope(): Boolean {
        return debuggingSuiteRepository.isLoomitScope()
    }

    /**
     * The SupervisorJob lets one failed handler coroutine fail without cancelling the others; the
     * dispatcher comes from a fresh CoroutineDispatchers instead of the shared dispatchers
     * property.
     */
    fun createAppEventsListener(): AppEventsListener {
        return DefaultAppEventsListener(
            CoroutineScope(SupervisorJob() + CoroutineDispatchers().defaultContext.value),
            purchaseStatsTracker, adOpportunityTracker, appEventTracker,
        )
    }

    /**
     * The capping toggle is read once at first access; with it off, NoOpCappingService is cached
     * for the process.
     */
    fun createCappingService(): CappingService {
        if (XMediatorToggles.isCappingEnabled) {
            return DefaultCappingService(cappingStore, cappingClock, impressionRepository)
        }
        return NoOpCappingService()
    }

    /**
     * The provider's return type is nullable, so callers get null when it has no activity to give.
     */
    fun currentActivity(): Activity? {
        return activityProvider.provide()
    }

    /**
     * Needs both the segmentation toggle and an assigned appKey at first access; if read earlier,
     * the no-op tracker is cached for the rest of the process. It uses fresh UuidGenerator and
     * TimeProvider instances rather than the shared timeProvider.
     */
    fun createPurchaseStatsTracker(): PurchaseStatsTracker {
        if (XMediatorToggles.isPurchasesSegmentationEnabled && hasAppKey()) {
            return DefaultPurchaseStatsTracker(purchaseStore, purchaseReporter, sessionManager, UuidGenerator(), TimeProvider())
        }
        return NoOpPurchaseStatsTracker()
    }

    /**
     * CappingClock is an object, so every caller shares the one instance.
     */
    fun createCappingClock(): CappingClock {
        return CappingClock
    }

    /**
     * The collector receives the gate resolver, repository, report service and badge notifier that
     * the health check service also uses, so their state is shared.
     */
    fun createHealthCheckCollector(): DefaultHealthCheckCollector {
        return DefaultHealthCheckCollector(
            healthCheckGateResolver, timeProvider,
            HealthCheckAnalyzerFactory(userPrivacyProvider), healthCheckRepository,
            healthCheckReportService, healthCheckBadgeNotifier, requireApplication(),
        )
    }

    /**
     * The event builder is assembled here from shared singletons; the reporter itself keeps the
     * store and API client.
     */
    fun createPurchaseReporter(): PurchaseReporter {
        val store = purchaseStore
        val apiClient = purchaseApiClient
        val session = sessionManager
        val details = appDetails
        val device = deviceInfoProvider
        val mediation = mediationInfoProvider
        val usageStats = sdkUsageStats
        val privacy = userPrivacyProvider
        val eventBuilder = PurchaseEventBuilder(session, details, device, mediation, usageStats, privacy)
        return PurchaseReporter(store, apiClient, eventBuilder)
    }

    /**
     * Static config uses its own fixed base URL, a plain Gson and a client with only a 5-second
     * call timeout: no cookies, headers or registry interceptors apply.
     */
    fun createStaticConfigApi(): StaticConfigApi {
        val builder = Retrofit.Builder()
        builder.baseUrl("https://static-config.example/")
        builder.addConverterFactory(GsonConverterFactory.create(Gson()))
        builder.client(staticConfigHttpClient)
        return builder.build().create(StaticConfigApi::class.java)
    }

    fun createHealthCheckGateResolver(): HealthCheckGateResolver {
        return HealthCheckGateResolver(healthCheckRepository)
    }

    fun createPurchaseStore(): PurchaseStore {
        return PurchaseStore(sessionStatsDatabase.purchaseDao())
    }

    /**
     * Each config cache gets its own DataStore on the application plus the app key, so this also
     * requires appKey at first access.
     */
    fun createRemoteConfigCache(): RemoteConfigCache {
        val application = requireApplication()
        val store = PreferencesStore(application.remoteConfigDataStore)
        val key = requireAppKey()
        return RemoteConfigCache(store, key)
    }

    fun createHealthCheckReportService(): DefaultHealthCheckReportService {
        return DefaultHealthCheckReportService(timeProvider)
    }

    fun createPurchaseSegmentProvider(): DefaultPurchaseSegmentProvider {
        return DefaultPurchaseSegmentProvider(purchaseStatsTracker)
    }

    fun createImpressionCounter(): ImpressionCounter {
        return ImpressionCounter()
    }

    fun createHealthCheckRepository(): InMemoryHealthCheckRepository {
        return InMemoryHealthCheckRepository()
    }

    fun createInstallationIdProvider(): StoredInstallationIdProvider {
        return StoredInstallationIdProvider(preferencesStoreOf(requireApplication()))
    }

    /**
     * Combines the static config API with both config caches; the CallTimer is fresh for this
     * repository.
     */
    fun createRemoteConfigRepository(): RemoteConfigRepository {
        return RemoteConfigRepository(
            staticConfigApi, requireAppKey(), CallTimer(), remoteConfigCache,
            timedConfigCache, timeProvider,
        )
    }

    fun createHealthCheckService(): DefaultHealthCheckService {
        return DefaultHealthCheckService(healthCheckRepository, healthCheckGateResolver, healthCheckSettingsRepository)
    }

    /**
     * Reading interceptorsRegistration.value first makes sure InterceptorRegistry is filled before
     * this Retrofit's client, derived from baseHttpClient, sends anything; the lazy runs
     * registerInterceptors once however many builders touch it.
     */
    fun createLogsRetrofit(): Retrofit {
        interceptorsRegistration.value
        val builder = Retrofit.Builder()
        builder.baseUrl(HostSupplier.getHost())
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.client(mediationHttpClient)
        return builder.build()
    }

    /**
     * A client built from scratch, so it shares no connection pool, cookies or interceptors with
     * the base client.
     */
    fun createStaticConfigHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.callTimeout(5L, TimeUnit.SECONDS)
        return builder.build()
    }

    fun createHealthCheckSettingsRepository(): DataStoreHealthCheckSettingsRepository {
        return DataStoreHealthCheckSettingsRepository(preferencesStoreOf(requireApplication()))
    }

    /**
     * Events, crash, purchase and debugging-suite-init calls use this Retrofit with a
     * kotlinx.serialization JSON converter and a dedicated client. It does not go through
     * InterceptorRegistry, so it works whether or not registerInterceptors has run.
     */
    fun createDebuggingRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(HostSupplier.getHost())
        val contentType = "application/json; charset=utf-8".toMediaType()
        builder.addConverterFactory(Json.asConverterFactory(contentType))
        val clientBuilder = OkHttpClient.Builder()
        // Interceptors run in the order added: host rewrite from the static resolver, then
        // headers, then retry. The header interceptor is a separate instance, not the shared
        // requestHeadersInterceptor.
        clientBuilder.addInterceptor(HostInterceptor(StaticHostResolver(hostProvider)))
        clientBuilder.addInterceptor(
            RequestHeadersInterceptor(
                requireAppKey(), installationIdProvider, mediationInfoProvider, deviceInfoProvider, sessionManager,
                sharedCookieManager,
            ),
        )
        clientBuilder.addInterceptor(RetryInterceptor())
        clientBuilder.cookieJar(JavaNetCookieJar(sharedCookieManager))
        builder.client(clientBuilder.build())
        return builder.build()
    }

    fun createConsentStringProvider(): DefaultConsentStringProvider {
        return DefaultConsentStringProvider(consentInformationSource)
    }

    fun createHostProvider(): HostProvider {
        return HostProvider(hostStorage)
    }

    /**
     * Uses a plain Gson and the config client, which has no HostInterceptor, so requests go to the
     * host HostSupplier gave at build time.
     */
    fun createConfigRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(HostSupplier.getHost())
        builder.addConverterFactory(GsonConverterFactory.create(Gson()))
        builder.client(configHttpClient)
        return builder.build()
    }

    fun createConnectionMetrics(): ConnectionMetrics {
        return ConnectionMetrics(sdkInfoProvider)
    }

    /**
     * The dynamic resolver fetches host config through configApi, whose client does not include
     * this interceptor, so resolving a host does not pass back through HostInterceptor.
     */
    fun createHostInterceptor(): HostInterceptor {
        return HostInterceptor(DynamicHostResolver(hostProvider, HostConfigFetcher(configApi), dispatchers))
    }

    /**
     * Touches the registration first like the other base-client builders; its client's call
     * timeout comes from the waterfall toggle.
     */
    fun createWaterfallRetrofit(): Retrofit {
        interceptorsRegistration.value
        val builder = Retrofit.Builder()
        builder.baseUrl(HostSupplier.getHost())
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.client(waterfallHttpClient)
        return builder.build()
    }

    /**
     * Empties the store shared by every cookie-aware client; returns what CookieStore.removeAll
     * reports, true only when the store changed.
     */
    fun clearCookies(): Boolean {
        return sharedCookieManager.cookieStore.removeAll()
    }

    fun createHostStorage(): HostStorage {
        return HostStorage(preferencesStoreOf(requireApplication()))
    }

    /**
     * Init calls run on baseHttpClient directly, so they get the registry interceptors but no
     * overall call timeout.
     */
    fun createInitRetrofit(): Retrofit {
        interceptorsRegistration.value
        val builder = Retrofit.Builder()
        builder.baseUrl(HostSupplier.getHost())
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.client(baseHttpClient)
        return builder.build()
    }

    fun createCmpService(): CmpService {
        return CmpService(consentInformationSource, cmpStorage)
    }

    /**
     * Image downloads use a new default OkHttpClient with none of the shared cookies or
     * interceptors, storing into the InMemoryImagesRepository object.
     */
    fun createImageDownloader(): OkHttpImageDownloader {
        return OkHttpImageDownloader(OkHttpClient(), InMemoryImagesRepository)
    }

    fun createSessionRulesEvaluator(): SessionRulesEvaluator {
        return SessionRulesEvaluator(sessionStatsAggregator)
    }

    fun createUserPrivacyProvider(): UserPrivacyProvider {
        return UserPrivacyProvider(consentInformationSource, userPrivacyStorage)
    }

    fun createImpressionStore(): ImpressionStore {
        return ImpressionStore(sessionStatsDatabase.impressionDao())
    }

    fun createCrashFilter(): CrashFilter {
        return CrashFilter()
    }

    fun createCmpStorage(): CmpStorage {
        return CmpStorage(dispatchers)
    }

    /**
     * With the toggle off at first access, impressions are not written to the database and the
     * no-op repository is cached.
     */
    fun createImpressionRepository(): ImpressionRepository {
        if (XMediatorToggles.isImpressionDatabaseEventsEnabled) {
            return DatabaseImpressionRepository(impressionStore, TimeProvider(), sessionManager)
        }
        return NoOpImpressionRepository()
    }

    fun createErrorEventSender(): ErrorEventSender {
        val crashEvents = crashEventFactory
        val events = eventFactory
        return ErrorEventSender(events, crashEvents)
    }

    fun createConsentInformationSource(): DefaultConsentInformationSource {
        return DefaultConsentInformationSource()
    }

    fun createAdDisplayPolicy(): ImpressionBasedDisplayPolicy {
        return ImpressionBasedDisplayPolicy(impressionRepository)
    }

    fun createSdkStateEmitter(): SdkStateEmitter {
        return SdkStateEmitter()
    }

    fun createClickCounter(): ClickCounter {
        return ClickCounter()
    }

    /**
     * Same pattern as the remote config cache but on its own DataStore and with the shared
     * timeProvider.
     */
    fun createTimedConfigCache(): TimedConfigCache {
        val application = requireApplication()
        val store = PreferencesStore(application.timedConfigDataStore)
        val time = timeProvider
        val key = requireAppKey()
        return TimedConfigCache(store, time, key)
    }

    fun createAdLifecycleEventReporter(): AdLifecycleEventReporter {
        val notifier = adLifecycleNotifier
        val displayTracker = adDisplayTracker
        val propertiesBuilder = eventPropertiesBuilder
        val reporter = eventReporter
        // The SupervisorJob keeps one failed reporting coroutine from cancelling the others in
        // this scope.
        val scope = CoroutineScope(SupervisorJob() + dispatchers.defaultContext.value)
        return AdLifecycleEventReporter(notifier, displayTracker, propertiesBuilder, reporter, scope)
    }

    fun createUserPrivacyStorage(): UserPrivacyStorage {
        return UserPrivacyStorage(requireApplication())
    }

    /**
     * Used by CrashReportingService; the SupervisorJob isolates failures between its coroutines.
     */
    fun createBackgroundScope(): CoroutineScope {
        return CoroutineScope(SupervisorJob() + dispatchers.defaultContext.value)
    }

    fun createAdDisplayTracker(): DefaultAdDisplayTracker {
        return DefaultAdDisplayTracker(clock)
    }

    /**
     * OkHttp treats a call timeout of zero as no timeout, hence the disabled wording. Example: 0
     * gives the disabled message, 15 gives "Waterfall call timeout is set to 15 seconds".
     */
    fun waterfallCallTimeoutMessage(seconds: Long): String {
        if (seconds == 0L) {
            return "Waterfall call timeout is disabled"
        }
        return "Waterfall call timeout is set to $seconds seconds"
    }

    fun createPrivacySnapshotProvider(): PrivacySnapshotProvider {
        return PrivacySnapshotProvider(userPrivacyStorage, userPrivacyProvider)
    }

    fun createInitFallbackCache(): InitFallbackCache {
        return InitFallbackCache(initCacheStorage, remoteConfigRepository, timeProvider, initScope, dispatchers)
    }

    /**
     * Exclusions share the default preferences store and are serialized with a plain Gson, not the
     * custom gson.
     */
    fun createExclusionRepository(): StoredExclusionRepository {
        return StoredExclusionRepository(preferencesStoreOf(requireApplication()), Gson())
    }

    fun createABTestService(): ABTestService {
        return ABTestService(abTestRepository, CoroutineDispatchers())
    }

    /**
     * ACCEPT_ALL stores cookies regardless of the domain that set them; the no-argument
     * CookieManager keeps them in memory only, so they end with the process.
     */
    fun createCookieManager(): CookieManager {
        val manager = CookieManager()
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        return manager
    }

    /**
     * newBuilder shares the base client's connection pool, dispatcher, interceptors and event
     * listener; only the call timeout is set, to 10 seconds.
     */
    fun createMediationHttpClient(): OkHttpClient {
        val builder = baseHttpClient.newBuilder()
        builder.callTimeout(10L, TimeUnit.SECONDS)
        return builder.build()
    }

    fun createSessionStatsSnapshotProvider(): DefaultSessionStatsSnapshotProvider {
        return DefaultSessionStatsSnapshotProvider(sessionStatsTracker)
    }

    fun createAdStateRepository(): AdStateRepository {
        return AdStateRepository(adIdentifierSource, adLifecycleNotifier)
    }

    fun createDispatchers(): CoroutineDispatchers {
        return CoroutineDispatchers()
    }

    fun createInitApi(): InitApi {
        return initRetrofit.create(InitApi::class.java)
    }

    /**
     * With the toggle on, the tracker's scope and its serial executor both run on the main
     * dispatcher under one SupervisorJob; with it off at first access, the no-op tracker is
     * cached.
     */
    fun createSessionStatsTracker(): SessionStatsTracker {
        if (XMediatorToggles.isSegmentationSessionStatsEnabled) {
            val job = SupervisorJob()
            val scope = CoroutineScope(job + dispatchers.mainContext.value)
            return DefaultSessionStatsTracker(
                scope, OperationLock(), SerialExecutor(scope, dispatchers), sessionManager, sessionStatsStore,
                purchaseSegmentProvider, dispatchers,
            )
        }
        return NoOpSessionStatsTracker()
    }

    /**
     * With the toggle off, the shared NoOpAdExpirationListener object is returned.
     */
    fun createAdExpirationListener(): AdExpirationListener {
        if (XMediatorToggles.isAdExpirationEventEnabled) {
            return ExpirationEventReporter(eventReporter, eventPropertiesBuilder, sessionEventTracker, dispatchers)
        }
        return NoOpAdExpirationListener
    }

    /**
     * The ANR monitor gets its own sender built from the shared event and crash event factories,
     * plus the signal and context collectors.
     */
    fun createAnrMonitor(): AnrMonitor {
        val crashEvents = crashEventFactory
        val events = eventFactory
        val sender = AnrEventSender(events, crashEvents)
        val signals = crashSignalCollector
        val context = crashContextCollector
        return AnrMonitor(sender, signals, context)
    }

    /**
     * Init uses the init API, the fallback cache over remote config and stored init data, and the
     * waterfall cache.
     */
    fun createInitService(): InitService {
        return InitService(initApi, initFallbackCache, errorEventSender, requestHeadersProvider, waterfallCache)
    }

    fun createSessionStatsDatabase(): SessionStatsDatabase {
        return buildSessionStatsDatabase(requireApplication())
    }

    fun createLoadSessionFactory(): LoadSessionFactory {
        return LoadSessionFactory()
    }

    /**
     * Builds a new view model on every call, with its own default-dispatcher data scope and
     * main-dispatcher UI scope, both from fresh CoroutineDispatchers; the activity lambda is read
     * at each use.
     */
    fun createAdRepositoryInspectorViewModel(): AdRepositoryInspectorViewModel {
        val dataProvider = AdRepositoryInspectorDataProviderDefault(
            adStateRepository, adControllerFactory, placementRepository,
            CoroutineScope(SupervisorJob() + CoroutineDispatchers().defaultContext.value),
        )
        return AdRepositoryInspectorViewModel(
            dataProvider,
            CoroutineScope(SupervisorJob() + CoroutineDispatchers().mainContext.value),
            adLifecycleNotifier, adDisplayTracker, { currentActivity() },
            ElapsedTimeFormatter,
        )
    }

    fun createInitStatusProvider(): DefaultInitStatusProvider {
        return DefaultInitStatusProvider(dispatchers)
    }

    fun createSessionStatsStore(): SessionStatsStore {
        return SessionStatsStore(sessionStatsDatabase.sessionStatsDao())
    }

    fun createWaterfallAdLoaderFactory(): WaterfallAdLoaderFactory {
        return WaterfallAdLoaderFactory(requireApplication(), adRequestHandler, loadSessionFactory, dispatchers)
    }

    /**
     * Delegates to sessionManager, but through currentSession the result is kept after the first
     * read.
     */
    fun readCurrentSession(): Session {
        return sessionManager.currentSession()
    }

    fun createDeviceInfoProvider(): DefaultDeviceInfoProvider {
        return DefaultDeviceInfoProvider()
    }

    /**
     * Session ids come from a UuidGenerator wrapped in SessionIdGenerator.
     */
    fun createSessionManager(): SessionManager {
        return SessionManager(SessionIdGenerator(UuidGenerator()), dispatchers)
    }

    /**
     * Checked in order: the global breaker wins when its toggle is on, then the per-request
     * breaker, otherwise the plain cached source. With both toggles on, the global source is used.
     */
    fun createAdRequestHandler(): AdRequestHandler {
        val source: WaterfallSource =
            when {
                XMediatorToggles.isGlobalCircuitBreakerEnabled -> globalCircuitBreakerWaterfallSource
                XMediatorToggles.isCircuitBreakerEnabled -> circuitBreakerWaterfallSource
                else -> waterfallSource
            }
        return AdRequestHandler(
            source, adSimulationWaterfallRepository, dispatchers,
            adTracker, sessionEventTracker, appDetails, deviceInfoProvider, mediationInfoProvider, adContextProvider,
            userPrivacyProvider, sdkUsageStats, adStateRepository, adDisplayPolicy, sessionManager,
            behavioralStatsReporter, abTestService,
        )
    }

    /**
     * Read from the toggles on every call, unlike the lazily cached objects; DebugFlags gets it as
     * a lambda.
     */
    fun isEagerSimplifiedLoadEnabled(): Boolean {
        return XMediatorToggles.adRepositoryEagerSimplifiedLoad
    }

    /**
     * Tests the lateinit through its property reference, so it never throws.
     */
    fun hasAppKey(): Boolean {
        return ::appKey.isInitialized
    }

    /**
     * Settings calls use a plain Gson and the 10-second mediation client, after making sure the
     * shared interceptors are registered.
     */
    fun createSettingsApi(): SettingsApi {
        interceptorsRegistration.value
        val builder = Retrofit.Builder()
        builder.baseUrl(HostSupplier.getHost())
        builder.addConverterFactory(GsonConverterFactory.create(Gson()))
        builder.client(mediationHttpClient)
        return builder.build().create(SettingsApi::class.java)
    }

    /**
     * Enabled only with its toggle on and an appKey at first access. The capping checker is chosen
     * separately: the shared DefaultCappingChecker when capping is on, otherwise NoCappingChecker,
     * so opportunities are still tracked without capping.
     */
    fun createAdOpportunityTracker(): AdOpportunityTracker {
        if (XMediatorToggles.isAdOpportunityEventTrackerEnabled && hasAppKey()) {
            val propertiesBuilder = eventPropertiesBuilder
            val reporter = eventReporter
            val checker: CappingChecker = if (XMediatorToggles.isCappingEnabled) cappingChecker else NoCappingChecker
            val stateRepository = adStateRepository
            val adCache = loadedAdCache
            val eventsObserver = appEventsListener
            return DefaultAdOpportunityTracker(propertiesBuilder, reporter, checker, stateRepository, adCache, eventsObserver)
        }
        return NoOpAdOpportunityTracker()
    }

    fun createDebuggingSuiteInitApi(): DebuggingSuiteInitApi {
        return debuggingRetrofit.create(DebuggingSuiteInitApi::class.java)
    }

    /**
     * Maps init state in this order: not started if started is false; in progress if result and
     * error are both null; succeeded if result is set, even when error is also set; failed
     * otherwise. Only success returns true, and the outcome is logged at debug level. The cast
     * relies on initStatusProvider being the DefaultInitStatusProvider that
     * createInitStatusProvider builds.
     */
    fun isSdkInitialized(): Boolean {
        val state = (initStatusProvider as DefaultInitStatusProvider).state
        val result = state.result
        val status =
            if (!state.started.get()) {
                InitNotStarted
            } else if (result == null && state.error == null) {
                InitInProgress
            } else if (result != null) {
                InitSucceeded(result.configuration)
            } else {
                InitFailed
            }
        val isInitialized = status is InitSucceeded
        XMediatorLogger.debug(Category.core) { initializationStatusMessage(isInitialized) }
        return isInitialized
    }

    /**
     * Creating this notifier builds the settings API, which registers the shared interceptors.
     */
    fun createAdLifecycleNotifier(): SettingsAwareAdLifecycleNotifier {
        return SettingsAwareAdLifecycleNotifier(settingsApi, requestHeadersProvider)
    }

    fun createLoadStrategyFactory(): LoadStrategyFactory {
        return LoadStrategyFactory(autoLoaderFactory, waterfallAdLoaderFactory, dispatchers)
    }

    /**
     * Building this repository pulls in the debugging Retrofit, mediation and A/B test services
     * and the in-memory repositories, so it needs appKey and the application.
     */
    fun createDebuggingSuiteRepository(): DebuggingSuiteRepositoryDefault {
        return DebuggingSuiteRepositoryDefault(
            networkRepository, x3mNetworkRepository, abTestService, mediationService,
            debuggingSuiteInitApi, mediationInfoProvider, dispatchers,
            packageManagerService, placementRepository,
        )
    }

    fun createSelectedNetworkRepository(): DataStoreSelectedNetworkRepository {
        return DataStoreSelectedNetworkRepository(preferencesStoreOf(requireApplication()))
    }

    /**
     * Runs through interceptorsRegistration and registers into InterceptorRegistry in the order
     * listed. Building hostInterceptor pulls in configApi and its Retrofit, and building
     * requestHeadersInterceptor reads appKey, so appKey must be assigned before the first
     * base-client Retrofit is created.
     */
    fun registerInterceptors() {
        InterceptorRegistry.register(hostInterceptor)
        InterceptorRegistry.register(MetricsInterceptor(networkMetricsCollector))
        InterceptorRegistry.register(RetryInterceptor(0))
        InterceptorRegistry.register(ConnectivityInterceptor())
        InterceptorRegistry.register(CompressionInterceptor())
        InterceptorRegistry.register(requestHeadersInterceptor)
    }

    fun createAdQualityMonitor(): AdQualityMonitor {
        return AdQualityMonitor(adQualityTimer)
    }

    fun createAdVisibilityMonitor(): AdVisibilityMonitor {
        return AdVisibilityMonitor()
    }

    /**
     * Each cache gets its own new MemoryStorage.
     */
    fun createLoadedAdCache(): LoadedAdCache {
        val storage = MemoryStorage()
        return LoadedAdCache(storage)
    }

    fun createTimeProvider(): TimeProvider {
        return TimeProvider()
    }

    fun createTestModeStorage(): TestModeStorage {
        return TestModeStorage(preferencesStoreOf(requireApplication()))
    }

    fun createCappingChecker(): DefaultCappingChecker {
        return DefaultCappingChecker(cappingClock, sessionRulesEvaluator)
    }

    fun createLoggersFactory(): LoggersFactory {
        return LoggersFactory()
    }

    fun createSessionEventTracker(): SessionEventTracker {
        return SessionEventTracker(sessionManager)
    }

    fun createAdQualityTimer(): DefaultAdQualityTimer {
        return DefaultAdQualityTimer(clock)
    }

    fun createCrashContextCollector(): CrashContextCollector {
        return CrashContextCollector(crashFilter)
    }

    fun createLogsApi(): LogsApi {
        return logsRetrofit.create(LogsApi::class.java)
    }

    fun createInitCacheStorage(): StoredInitCache {
        return StoredInitCache(preferencesStoreOf(requireApplication()))
    }

    fun createInstalledAppsReporter(): InstalledAppsReporter {
        return InstalledAppsReporter(packageInspector)
    }

    fun createPackageInspector(): PackageInspector {
        return PackageInspector(requireApplication())
    }

    /**
     * Platform data is kept in the default preferences store and serialized with a plain Gson.
     */
    fun createPlatformDataProvider(): PlatformDataProvider {
        val store = preferencesStoreOf(requireApplication())
        val plainGson = Gson()
        val dataStore = PlatformDataStore(store, plainGson)
        return PlatformDataProvider(dataStore)
    }

    fun createTestingToolsService(): TestingToolsService {
        return TestingToolsService(x3mNetworkRepository, DefaultTestingToolsRepository())
    }

    /**
     * Controllers share the state repository, auto loader factory, waterfall cache and lifecycle
     * notifier.
     */
    fun createAdControllerFactory(): AdControllerFactory {
        return AdControllerFactory(dispatchers, adStateRepository, autoAdLoaderFactory, waterfallCache, adLifecycleNotifier)
    }

    fun createUserIdentifiersProvider(): UserIdentifiersProvider {
        return UserIdentifiersProvider(installationIdProvider, consentStringProvider)
    }

    /**
     * A fresh CoroutineDispatchers is passed rather than the shared dispatchers property.
     */
    fun createMediationService(): MediationService {
        return MediationService(inMemoryMediationRepository, adapterStatusMapperService, CoroutineDispatchers())
    }

    fun createAdTracker(): AdTracker {
        return AdTracker()
    }

    fun createAutoAdLoaderFactory(): AutoAdLoaderFactory {
        return AutoAdLoaderFactory(requireApplication(), autoAdRequestHandler, loadSessionFactory, dispatchers)
    }

    fun createLoadCounter(): LoadCounter {
        return LoadCounter()
    }

    /**
     * Not cached; each call builds a new observer on the application and the shared foreground
     * state.
     */
    fun createApplicationStateObserver(): ApplicationStateObserver {
        return ApplicationStateObserver(requireApplication(), foregroundState, dispatchers)
    }

    fun createUserContextStorage(): UserContextStorage {
        return UserContextStorage(preferencesStoreOf(requireApplication()))
    }

    /**
     * Same source choice as createAdRequestHandler: the global breaker first, then the per-request
     * breaker, then the plain source.
     */
    fun createAutoAdRequestHandler(): AutoAdRequestHandler {
        val source: WaterfallSource =
            when {
                XMediatorToggles.isGlobalCircuitBreakerEnabled -> globalCircuitBreakerWaterfallSource
                XMediatorToggles.isCircuitBreakerEnabled -> circuitBreakerWaterfallSource
                else -> waterfallSource
            }
        return AutoAdRequestHandler(
            source, adSimulationWaterfallRepository, dispatchers,
            adTracker, sessionEventTracker, appDetails, deviceInfoProvider, mediationInfoProvider, adContextProvider,
            userPrivacyProvider, sdkUsageStats, adStateRepository, adDisplayPolicy, sessionManager,
            behavioralStatsReporter, abTestService,
        )
    }

    fun createCrashSignalCollector(): CrashSignalCollector {
        return CrashSignalCollector(crashFilter)
    }

    fun createForegroundState(): ForegroundState {
        return ForegroundState()
    }

    fun createRequestHeadersProvider(): RequestHeadersProvider {
        return RequestHeadersProvider(userContextStorage)
    }

    fun createAutoLoaderFactory(): AutoLoaderFactory {
        return AutoLoaderFactory(
            dispatchers, adStateRepository, adControllerFactory, appEventsListener,
            viewabilityConfig, adLifecycleNotifier,
        )
    }

    /**
     * Unlike backgroundScope, this scope has a plain Job, and its dispatcher comes from a fresh
     * CoroutineDispatchers.
     */
    fun createInitScope(): CoroutineScope {
        return CoroutineScope(CoroutineDispatchers().defaultContext.value)
    }

    /**
     * The aggregator reads the four counters through sessionCounters over the window that
     * sessionWindow defines.
     */
    fun createSessionStatsAggregator(): SessionStatsAggregator {
        return SessionStatsAggregator(sessionCounters, cappingClock, sessionWindow)
    }

    fun createViewabilityConfig(): ViewabilityConfig {
        return ViewabilityConfig()
    }

    fun createAdSimulationWaterfallRepository(): AdSimulationWaterfallRepository {
        return AdSimulationWaterfallRepository()
    }

    fun createCrashDeviceInfo(): CrashDeviceInfo {
        return CrashDeviceInfo(deviceInfoProvider)
    }

    fun createSessionCounters(): SessionCounters {
        return SessionCounters(impressionCounter, clickCounter, loadCounter, revenueCounter)
    }

    fun createWaterfallApi(): WaterfallApi {
        return waterfallRetrofit.create(WaterfallApi::class.java)
    }

    fun createAdapterStatusMapperService(): ReflectionAdapterStatusMapperService {
        val coroutineDispatchers = CoroutineDispatchers()
        return ReflectionAdapterStatusMapperService(adapterVersionCollector, coroutineDispatchers)
    }

    fun createEventFactory(): EventFactory {
        val time = timeProvider
        val fields = DefaultEventFields()
        return EventFactory(time, fields)
    }

    /**
     * The store's own scope runs on the main dispatcher while its serial executor runs on the IO
     * dispatcher, each with its own SupervisorJob; the OperationLock is new for this store.
     */
    fun createCappingStore(): CappingStore {
        return CappingStore(
            sessionStatsAggregator,
            CoroutineScope(dispatchers.mainContext.value + SupervisorJob()),
            OperationLock(),
            SerialExecutor(CoroutineScope(dispatchers.ioContext.value + SupervisorJob()), dispatchers),
            dispatchers,
        )
    }

    /**
     * The persistent waterfall cache lives in its own DataStore and is given the exclusion
     * repository and the app key.
     */
    fun createWaterfallCache(): WaterfallCache {
        val application = requireApplication()
        val store = PreferencesStore(application.waterfallCacheDataStore)
        val exclusions = exclusionRepository
        val key = requireAppKey()
        return WaterfallCache(store, exclusions, key)
    }

    fun createImpressionTracker(): ImpressionTracker {
        // The scope has only a SupervisorJob and no dispatcher, so coroutines launched in it run
        // on Dispatchers.Default.
        return ImpressionTracker(sessionStatsTracker, sdkUsageStats, CoroutineScope(SupervisorJob()), impressionRepository)
    }

    fun createCrashApi(): CrashApi {
        return debuggingRetrofit.create(CrashApi::class.java)
    }

    fun createConfigRequestFactory(): ConfigRequestFactory {
        return ConfigRequestFactory(mediationInfoProvider, userPrivacyProvider)
    }

    fun createCircuitBreaker(): CircuitBreaker {
        return CircuitBreaker(circuitBreakerStateStore, remoteConfigRepository)
    }

    /**
     * The installer gets its own CrashEventSender built from the shared factories, alongside the
     * signal collector that the ANR monitor also uses.
     */
    fun createCrashHandlerInstaller(): CrashHandlerInstaller {
        val application = requireApplication()
        val signals = crashSignalCollector
        val crashEvents = crashEventFactory
        val events = eventFactory
        val sender = CrashEventSender(events, crashEvents)
        return CrashHandlerInstaller(application, signals, sender)
    }

    fun createCrashEventFactory(): CrashEventFactory {
        return CrashEventFactory(requireApplication(), timeProvider)
    }

    fun createNativeCrashReporter(): NativeCrashReporter {
        // Reads the default preferences store and the shared event factory.
        return NativeCrashReporter(requireApplication(), preferencesStoreOf(requireApplication()), eventFactory)
    }

    /**
     * The timeout comes from the toggle, defaulting to 10 seconds when it is null; 0 turns off the
     * overall call timeout. The chosen value is logged at info level once, when this lazy client
     * is first built.
     */
    fun createWaterfallHttpClient(): OkHttpClient {
        val timeoutSeconds = XMediatorToggles.waterfallCallTimeoutSeconds ?: 10L
        XMediatorLogger.info(Category.core) { waterfallCallTimeoutMessage(timeoutSeconds) }
        val builder = baseHttpClient.newBuilder()
        builder.callTimeout(timeoutSeconds, TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * The network config deserializer gets a separate plain Gson, so what it parses through that
     * instance does not pass through the adapters registered here.
     */
    fun createGson(): Gson {
        val plainGson = Gson()
        return GsonBuilder()
            .registerTypeAdapter(NetworkConfig::class.java, NetworkConfigDeserializer(plainGson))
            .registerTypeAdapter(AdUnitConfig::class.java, AdUnitConfigDeserializer())
            .create()
    }

    fun createSessionWindow(): SessionWindow {
        return SessionWindow(timeProvider, sessionManager, cappingClock)
    }

    fun createNetworkRepository(): InMemoryNetworkRepository {
        return InMemoryNetworkRepository()
    }

    /**
     * The one WaterfallResponseCache is passed twice, filling both cache roles WaterfallFetcher
     * takes.
     */
    fun createWaterfallSource(): CachedWaterfallSource {
        return CachedWaterfallSource(
            WaterfallFetcher(waterfallApi, waterfallResponseCache, waterfallResponseCache, sessionManager),
            CallTimer(), requestHeadersProvider, waterfallCache,
        )
    }

    /**
     * Purchase calls go through the debugging Retrofit with its JSON converter, headers and retry
     * interceptor.
     */
    fun createPurchaseApiClient(): PurchaseApiClient {
        val api = debuggingRetrofit.create(PurchaseApi::class.java)
        val headers = requestHeadersProvider
        return PurchaseApiClient(api, headers)
    }

    fun createEventViewerRepository(): InMemoryEventViewerRepository {
        return InMemoryEventViewerRepository()
    }

    /**
     * Reflection-based status mapping is wrapped in a caching service together with one extra
     * status provider; all three share one fresh CoroutineDispatchers.
     */
    fun createNetworkStatusMapperService(): CacheNetworkStatusMapperService {
        val coroutineDispatchers = CoroutineDispatchers()
        val service = ReflectionNetworkStatusMapperService(adapterVersionCollector, coroutineDispatchers)
        val providers = listOf(MetaViaAdMobNetworkStatusProvider(coroutineDispatchers))
        return CacheNetworkStatusMapperService(service, providers, coroutineDispatchers)
    }

    /**
     * Wraps waterfallApi with the global circuit breaker, which gets the persisted breaker state,
     * connection metrics and remote config and runs work in its own SupervisorJob scope on the
     * default dispatcher.
     */
    fun createGlobalCircuitBreakerWaterfallSource(): CachedWaterfallSource {
        val coroutineDispatchers = dispatchers
        return CachedWaterfallSource(
            WaterfallFetcher(
                GlobalCircuitBreakerWaterfallApi(
                    waterfallApi, circuitBreakerStateStore, coroutineDispatchers, connectionMetrics, CallTimer(),
                    remoteConfigRepository,
                    CoroutineScope(SupervisorJob() + coroutineDispatchers.defaultContext.value),
                ),
                waterfallResponseCache, waterfallResponseCache, sessionManager,
            ),
            CallTimer(), requestHeadersProvider, waterfallCache,
        )
    }

    /**
     * Key, package name, version, framework version and adapter versions are read here and frozen
     * into the cached appDetails; adapter versions are collected only once, at that moment.
     */
    fun createAppDetails(): AppDetails {
        val key = requireAppKey()
        val name = packageName
        val version = appVersion
        val framework = frameworkVersion
        val adapterVersions = adapterVersionCollector.collect()
        return AppDetails(key, name, version, framework, adapterVersions)
    }

    fun createAppOpenAutoLoader(): AppOpenAutoLoader {
        return AppOpenAutoLoader { placementId -> loadAppOpen(placementId) }
    }

    fun createNetworkStatusService(): NetworkStatusService {
        return NetworkStatusService(x3mNetworkRepository, networkStatusMapperService, CoroutineDispatchers())
    }

    /**
     * Wraps waterfallApi with the per-request circuit breaker and network metrics; otherwise built
     * the same as the plain source.
     */
    fun createCircuitBreakerWaterfallSource(): CachedWaterfallSource {
        return CachedWaterfallSource(
            WaterfallFetcher(
                CircuitBreakerWaterfallApi(waterfallApi, circuitBreaker, CallTimer(), networkMetricsCollector),
                waterfallResponseCache, waterfallResponseCache, sessionManager,
            ),
            CallTimer(), requestHeadersProvider, waterfallCache,
        )
    }

    /**
     * Needs its toggle and an assigned appKey at first access; otherwise the no-op tracker is
     * cached.
     */
    fun createAppEventTracker(): AppEventTracker {
        if (XMediatorToggles.isAppEventTrackerEnabled && hasAppKey()) {
            return DefaultAppEventTracker(mediationRegistry, eventPropertiesBuilder, eventReporter)
        }
        return NoOpAppEventTracker()
    }

    fun expirationListener(): AdExpirationListener {
        return adExpirationListener
    }

    fun createAdIdentifierSource(): DisplayPolicyAdIdentifierSource {
        return DisplayPolicyAdIdentifierSource(adDisplayPolicy)
    }

    fun createX3MNetworkRepository(): X3MInMemoryNetworkRepository {
        return X3MInMemoryNetworkRepository()
    }

    fun createAdContextProvider(): DefaultAdContextProvider {
        return DefaultAdContextProvider(sessionEventTracker, privacyDataSource)
    }

    fun createEventViewerNotifier(): DefaultEventViewerNotifier {
        return DefaultEventViewerNotifier(dispatchers)
    }

    fun createPackageManagerService(): PackageManagerServiceDefault {
        return PackageManagerServiceDefault()
    }

    fun createCircuitBreakerStateStore(): StoredCircuitBreakerState {
        return StoredCircuitBreakerState(preferencesStoreOf(requireApplication()))
    }

    /**
     * Forwards to the interstitial entry point; used by the fullscreen auto-loader lambdas.
     */
    fun loadInterstitial(placementId: String) {
        XMediatorAds.Interstitial.internalLoad(placementId)
    }

    fun loadRewarded(placementId: String) {
        XMediatorAds.Rewarded.internalLoad(placementId)
    }

    fun initializationStatusMessage(isInitialized: Boolean): String {
        return "isInitialized: $isInitialized"
    }

    fun createABTestRepository(): HybridABTestRepository {
        return HybridABTestRepository(preferencesStoreOf(requireApplication()))
    }

    /**
     * Not cached: each call wires a new SdkInitializer from the shared singletons. The activity is
     * held through a WeakReference so the initializer does not keep it alive, while its
     * application is passed directly. isForcedProduction and isTestDeviceEnabled go to both the
     * init request builder and the crash reporting service, and DebugFlags gets lambdas, so each
     * flag is evaluated when read rather than here.
     */
    fun createSdkInitializer(activity: Activity, isForcedProduction: Boolean, isTestDeviceEnabled: Boolean): SdkInitializer {
        val application = activity.application
        val reference = WeakReference(activity)
        return SdkInitializer(
            sessionManager, dispatchers,
            InitRequestBuilder(
                isForcedProduction, isTestDeviceEnabled, appDetails, deviceInfoProvider,
                adContextProvider, userPrivacyProvider, mediationInfoProvider, sessionManager,
                sdkUsageStats, behavioralStatsReporter, abTestService,
            ),
            adapterFactory, initService, exclusionRepository, application,
            reference, adTracker, sessionEventTracker, mediationInfoProvider, anrMonitor, crashHandlerInstaller,
            CrashReportingService(
                backgroundScope, crashEventFactory, nativeCrashReporter,
                crashDeviceInfo, crashApi, appDetails, mediationInfoProvider,
                sessionManager, deviceInfoProvider, adContextProvider, isForcedProduction, isTestDeviceEnabled,
                userPrivacyProvider, sdkUsageStats, requestHeadersProvider,
            ),
            AppLifecycleLogger(), consentInformationSource,
            sdkInfoProvider, connectionMetrics, circuitBreakerStateStore, installationIdProvider,
            debuggingSuiteRepository, appDetails, eventViewerNotifier,
            gestureDetector, preferencesStoreOf(application), sdkUsageStats, platformDataProvider,
            AutoLoadStarter(AutoLoadTrigger(autoLoaderFactory)), sessionStatsTracker, behavioralStatsReporter,
            initializationListener, mediationRegistry, purchaseStatsTracker, viewabilityConfig, cappingService,
            adQualityMonitor, configPrefetcher, healthCheckCollector, healthCheckGateResolver,
            AppEventsForwarder(appEventsListener), adLifecycleNotifier, installedAppsReporter, adDisplayTracker,
            sessionStatsSnapshotProvider, sdkStateEmitter,
            DebugFlags({ isAppKeySet() }, { isEagerSimplifiedLoadEnabled() }, { isLoomitScope() }, { isSdkInitialized() }),
        )
    }

    fun loadAppOpen(placementId: String) {
        XMediatorAds.AppOpen.internalLoad(placementId)
    }

    /**
     * Each controller gets a new compact UUID as instance id, shared by its logger, event reporter
     * and loaded-ad registration. If PlacementKey(placementId, false, false) is among the resolved
     * placements, the ad auto-loads; otherwise a WaterfallAdLoader is built from the waterfall
     * loader factory's parts. A placement absent from both lists takes the waterfall path.
     */
    fun createFullscreenAdController(adType: AdType, adRequest: AdRequestConfig, placementId: String): FullscreenAdController {
        val uuid = UUID.randomUUID()
        val instanceId = uuid.toCompactString()
        val logger = AdTypeLogger(adType, instanceId, placementId)
        val eventsReporter = createAdEventsReporter(placementId, adType, instanceId)
        val strategyFactory = loadStrategyFactory
        val request = LoadRequest(adRequest)
        val placementSettings = strategyFactory.placementSettingsResolver.resolve(request)
        val primaryPlacements = placementSettings.primaryPlacements
        val strategy: LoadStrategy
        // The two lists are joined only to test membership, so their order does not matter.
        if ((placementSettings.secondaryPlacements + primaryPlacements).contains(PlacementKey(placementId, false, false))) {
            val autoLoader = strategyFactory.autoLoaderFactory.create(request)
            val coroutineDispatchers = strategyFactory.dispatchers
            strategy = AutoLoadStrategy(autoLoader, request, coroutineDispatchers)
        } else {
            val loaderFactory = strategyFactory.waterfallLoaderFactory
            val application = loaderFactory.application
            val requestPerformer = loaderFactory.requestPerformer
            val sessionFactory = loaderFactory.sessionFactory
            val coroutineDispatchers = loaderFactory.dispatchers
            val loader = WaterfallAdLoader(application, requestPerformer, request, sessionFactory, coroutineDispatchers)
            strategy = WaterfallLoadStrategy(loader, request)
        }
        val coroutineDispatchers = dispatchers
        val tracker = adTracker
        val impressions = impressionTracker
        val adCache = loadedAdCache
        val registration = LoadedAdRegistration(instanceId, placementId, adType, adCache)
        val showHandler = AdShowHandler(adType, eventsReporter, tracker, impressions, registration)
        val viewability = viewabilityConfig
        val visibilityMonitor = adVisibilityMonitor
        val identifierSource = adIdentifierSource
        val showTimer = ShowTimer()
        return FullscreenAdController(
            instanceId, placementId, adType, coroutineDispatchers, logger, showHandler, eventsReporter, showTimer,
            strategy, viewability, visibilityMonitor, identifierSource,
        )
    }

    /**
     * Not cached: each controller gets a new loader and its own BannerLoadCache over a fresh
     * MemoryStorage, while the registry is the shared bannerRegistry. The ad type comes from
     * adTypeOf(request), and the nullable size, listener and view holder are passed on unchanged.
     */
    fun createBannerAdController(
        clock: Clock,
        placementId: String,
        request: BannerRequest,
        size: Banner.Size?,
        listener: BannerListener?,
        viewHolder: BannerViewHolder?,
    ): BannerAdController {
        val application = requireApplication()
        val adType = adTypeOf(request)
        val coroutineDispatchers = dispatchers
        val adapters = adapterFactory
        val platformData = platformDataProvider
        val mediation = mediationRegistry
        val loader = BannerAdLoader(placementId, application, adType, size, coroutineDispatchers, adapters, platformData, mediation)
        val registry = bannerRegistry
        val storage = MemoryStorage()
        val loadCache = BannerLoadCache(request, storage)
        return BannerAdController(loader, registry, clock, loadCache, placementId, request, listener, viewHolder)
    }

    /**
     * Not cached; the application and instance id come from the caller, while the adapter factory,
     * privacy, tracker and lateinit activity provider are the shared ones.
     */
    fun createAdapterInstanceFactory(
        placementId: String,
        adapter: NetworkAdapter?,
        configuration: AdapterConfiguration?,
        application: Application,
        instanceId: String?,
    ): AdapterInstanceFactory {
        val adapters = adapterFactory
        val privacy = userPrivacyProvider
        val tracker = adTracker
        val provider = activityProvider
        return AdapterInstanceFactory(placementId, adapter, configuration, adapters, privacy, tracker, application, instanceId, provider)
    }

    /**
     * Built per ad instance: the retry strategy is chosen by ad type from AdComponents, and each
     * reporter gets its own SaveViewerEvent, payload factory and UuidGenerator over the shared
     * event viewer repository and notifier. instanceId may be null.
     */
    fun createAdEventsReporter(placementId: String, adType: AdType, instanceId: String?): AdEventsReporter {
        val typeEventTracker = AdTypeEventTracker(adType, sessionEventTracker)
        val retryStrategy = AdComponents.retryStrategyFor(adType)
        val reporter = eventReporter
        val payloadFactory = EventPayloadFactory(placementId, adType, sessionManager)
        val saveViewerEvent = SaveViewerEvent(timeProvider, eventViewerRepository, eventViewerNotifier, debuggingSuiteRepository)
        val displayPolicy = adDisplayPolicy
        val coroutineDispatchers = dispatchers
        val uuidGenerator = UuidGenerator()
        val propertiesBuilder = eventPropertiesBuilder
        return AdEventsReporter(
            typeEventTracker, retryStrategy, reporter, propertiesBuilder, payloadFactory, saveViewerEvent, instanceId,
            displayPolicy, uuidGenerator, coroutineDispatchers,
        )
    }
}
