package com.braviria.internal

import android.app.Application
import android.content.Context
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory

internal class BraviriaComponent(
    private val appModule: DependencyFactory,
    httpModule: HttpClientFactory,
    controllerModule: ControllerModule,
    appKey: String,
    application: Application,
    private val context: Context,
    config: BraviriaConfig,
    private val params: BraviriaParams,
) : Component() {
    private val singletonCImpl: BraviriaComponent = this

    /**
     * One wrapped Context is shared by every factory below.
     */
    private val ContextProvider = InstanceFactory.create(context)

    /**
     * Not wrapped in DoubleCheck, so nothing caches the value here; each get() goes to the
     * factory.
     */
    private val preferencesProvider = PreferencesFactory(appModule, ContextProvider)

    /**
     * DoubleCheck creates the instance lazily on the first get() and returns that same instance on
     * every later call.
     */
    private val sdkConfigProvider = DoubleCheck.provider(SdkConfigFactory(appModule, InstanceFactory.create(config)))

    private val braviriaParamsProvider = InstanceFactory.create(params)

    private val identifierProvider = DoubleCheck.provider(
        IdentifierProviderFactory(
            appModule,
            AdvertisingIdFactory(appModule, ContextProvider),
            AppSetIdFactory(appModule, ContextProvider),
            AndroidIdFactory(appModule, ContextProvider),
            OaidFactory(appModule, ContextProvider),
            InstallIdFactory(appModule, ContextProvider),
            DeviceIdFactory(appModule, ContextProvider),
        )
    )

    private val deviceDataProvider = DoubleCheck.provider(
        DeviceDataFactory(
            appModule,
            ContextProvider,
            braviriaParamsProvider,
            identifierProvider,
            DoubleCheck.provider(DeviceStorageFactory(appModule, ContextProvider)),
        )
    )

    private val httpEngineProvider = DoubleCheck.provider(HttpEngineFactory(httpModule))

    private val appKeyProvider = InstanceFactory.create(appKey)

    private val sessionProvider = DoubleCheck.provider(SessionFactory(appModule))

    private val deviceInfoProvider = DoubleCheck.provider(DeviceInfoFactory(appModule, ContextProvider, preferencesProvider))

    private val paramsStorageProvider = DoubleCheck.provider(ParamsStorageFactory(appModule, braviriaParamsProvider))

    private val fileStorageProvider = DoubleCheck.provider(FileStorageFactory(appModule, CacheDirFactory(appModule, ContextProvider)))

    // Set once the sending queue exists, which itself depends on this tracker indirectly.
    private val eventTrackerDelegate = DelegateFactory<EventTracker>()

    /**
     * This receives the event tracker delegate before it is set. get() must not be called on it
     * until the init block below has run.
     */
    private val networkClientProvider = DoubleCheck.provider(
        NetworkClientFactory(appModule, sdkConfigProvider, eventTrackerDelegate, preferencesProvider)
    )

    private val connectivityProvider = DoubleCheck.provider(ConnectivityFactory(appModule, preferencesProvider))

    private val requestBuilderFactory = RequestBuilderFactory(
        appModule,
        appKeyProvider,
        sdkConfigProvider,
        braviriaParamsProvider,
        sessionProvider,
        deviceInfoProvider,
        deviceDataProvider,
        paramsStorageProvider,
        fileStorageProvider,
        networkClientProvider,
        connectivityProvider,
    )

    private val requestHeadersFactory = RequestHeadersFactory(appModule, sdkConfigProvider, deviceDataProvider)

    private val connectionStateFactory = ConnectionStateFactory(appModule, connectivityProvider)

    /**
     * Closes a cycle: the sending queue needs requestBuilderFactory, which needs
     * networkClientProvider, which needs the event tracker, which needs this queue.
     */
    private val sendingQueueProvider = DoubleCheck.provider(
        SendingQueueFactory(
            appModule,
            deviceDataProvider,
            httpEngineProvider,
            requestBuilderFactory,
            requestHeadersFactory,
            connectionStateFactory,
            QueueStorageFactory(appModule, ContextProvider),
        )
    )

    /**
     * Kotlin runs property initializers and init blocks in textual order. This block must stay
     * below sendingQueueProvider, or it would read an unset field.
     */
    init {
        DelegateFactory.setDelegate(
            eventTrackerDelegate,
            DoubleCheck.provider(EventTrackerFactory(appModule, sdkConfigProvider, sendingQueueProvider)),
        )
    }

    private val apiServiceFactory = ApiServiceFactory(httpModule, httpEngineProvider)

    /**
     * One AdApi instance is shared by the ad repository and the ad loader.
     */
    private val adApiProvider = DoubleCheck.provider(
        AdApiFactory(
            httpModule,
            httpEngineProvider,
            requestBuilderFactory,
            requestHeadersFactory,
            connectionStateFactory,
            eventTrackerDelegate,
        )
    )

    private val adControllerProvider = DoubleCheck.provider(
        AdControllerFactory(
            controllerModule,
            AdRepositoryFactory(
                httpModule,
                ContextProvider,
                preferencesProvider,
                sdkConfigProvider,
                eventTrackerDelegate,
                apiServiceFactory,
                adApiProvider,
                sendingQueueProvider,
            ),
        )
    )

    private val adLoaderProvider = DoubleCheck.provider(
        AdLoaderFactory(appModule, sdkConfigProvider, adApiProvider, AssetsDirFactory(appModule, preferencesProvider))
    )

    private val configStorageProvider = DoubleCheck.provider(ConfigStorageFactory(appModule))

    private val sessionTrackerProvider = DoubleCheck.provider(SessionTrackerFactory(appModule))

    private val lifecycleObserverProvider = DoubleCheck.provider(LifecycleObserverFactory(appModule))

    private val applicationProvider = InstanceFactory.create(application)

    private val activityTrackerFactory = ActivityTrackerFactory(appModule, ContextProvider)

    private val adRendererFactory = AdRendererFactory(
        controllerModule,
        RendererFactory(
            httpModule,
            activityTrackerFactory,
            eventTrackerDelegate,
            WebViewSettingsFactory(httpModule, ContextProvider),
            apiServiceFactory,
        ),
    )

    /**
     * Every get() on a DoubleCheck provider returns the same instance, so the processor wraps the
     * same queue stored in sdkCore.sendingQueue. Each inject call still creates a new
     * SendingQueueProcessor.
     */
    override fun inject(sdkCore: SdkCore) {
        sdkCore.adController = adControllerProvider.get()
        sdkCore.deviceInfo = deviceInfoProvider.get()
        sdkCore.adLoader = adLoaderProvider.get()
        // This works only because the delegate was set in the init block during construction.
        sdkCore.eventTracker = eventTrackerDelegate.get()
        sdkCore.configStorage = configStorageProvider.get()
        sdkCore.networkClient = networkClientProvider.get()
        sdkCore.sendingQueue = sendingQueueProvider.get()
        sdkCore.sendingQueueProcessor = SendingQueueProcessor(sendingQueueProvider.get())
        sdkCore.identifierProvider = identifierProvider.get()
        sdkCore.sessionTracker = sessionTrackerProvider.get()
    }
}
