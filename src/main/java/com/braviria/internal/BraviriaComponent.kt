/*
 * Builds the SDK's dependency graph from fixed inputs wrapped as instance providers, chaining
 * factories so each service receives its dependencies' providers rather than instances. Nothing is
 * constructed until a get() is called, normally from initialize(), which pulls the top-level
 * services onto the SDK object. A delegate factory, filled in the init block, closes the cycle
 * between the event tracker and the sending queue.
 */
package com.braviria.internal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams
import com.braviria.internal.identifier.IdProviderRegistry
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import io.ktor.client.HttpClient
import javax.inject.Provider

/**
 * The SDK's object graph: every singleton is wrapped in DoubleCheck, so it is created on the first
 * get() and shared afterwards.
 */
@Suppress("UNCHECKED_CAST")
internal class BraviriaComponent(
    private val appModule: DependencyFactory,
    httpModule: HttpClientFactory,
    appKey: String,
    application: Application,
    val context: Context,
    config: BraviriaConfig,
    val params: BraviriaParams,
) : Component() {
    val self: BraviriaComponent = this

    /**
     * Fixed inputs are wrapped so they can be passed wherever a Provider is expected, and get()
     * returns the same object each time.
     */
    private val contextProvider = InstanceFactory.create(context)

    val applicationProvider = InstanceFactory.create(application)

    private val appKeyProvider = InstanceFactory.create(appKey)

    private val paramsProvider = InstanceFactory.create(params)

    /**
     * One lazy SharedPreferences handle is shared by app info, consent, network stats, the session
     * manager and the config manager.
     */
    private val preferencesProvider =
        DoubleCheck.provider(ContextLazyProvider(appModule, contextProvider)) as Provider<Lazy<SharedPreferences>>

    val sdkConfigProvider = DoubleCheck.provider(EngineProvider(appModule, InstanceFactory.create(config)))

    /**
     * This entry is not wrapped in DoubleCheck, so whether get() returns a shared object depends
     * on SingletonProvider itself.
     */
    val mediationSettingsProvider = SingletonProvider(appModule) as Provider<MediationSettings>

    /**
     * Each id source is optional: a provider whose library is missing yields null and is left out.
     */
    val identifierProvider: Provider<IdProviderRegistry> = DoubleCheck.provider(
        DeviceIdentifiersProvider(
            appModule,
            ContextInfoProvider2(appModule, contextProvider),
            StorageProvider(appModule, contextProvider),
            ClientConfigProvider(appModule, contextProvider),
            ContextInfoProvider(appModule, contextProvider),
            NetworkProvider(appModule, contextProvider),
            ContextDeviceProvider(appModule, contextProvider),
        )
    ) as Provider<IdProviderRegistry>

    /**
     * The billing country lookup is wrapped in DoubleCheck, so it is built once from the context,
     * and not until its provider's get() is first called.
     */
    val deviceInfoProvider = DoubleCheck.provider(
        DeviceInfo3Factory(
            appModule,
            contextProvider,
            paramsProvider,
            identifierProvider,
            DoubleCheck.provider(Provider { BillingCountryCodeProvider(context) }),
        )
    )

    val appInfoProvider = DoubleCheck.provider(SharedPreferencesFactory(appModule, contextProvider, preferencesProvider))

    val userInfoProvider = DoubleCheck.provider(UserIdResolverProvider(appModule, paramsProvider))

    val consentManagerProvider = DoubleCheck.provider(PreferencesStorageProvider(appModule, preferencesProvider))

    val networkStatsProviderProvider = DoubleCheck.provider(SharedPreferencesProvider(appModule, preferencesProvider))

    /**
     * A single HttpClient is shared by the sending queue, the REST client and the file loader,
     * since all of them receive this provider.
     */
    private val httpClientProvider = DoubleCheck.provider(HttpClientProvider(httpModule)) as Provider<HttpClient>

    /**
     * Set in init, once the sending queue that the tracker needs exists.
     */
    private val eventTrackerDelegate = DelegateFactory<EventTracker>()

    /**
     * Until the init block sets the delegate, calling get() on it throws IllegalStateException.
     */
    val eventTrackerProvider: Provider<EventTracker> = eventTrackerDelegate

    /**
     * The session manager takes the tracker delegate because the tracker depends on it indirectly
     * (session manager, payload builder, sending queue, tracker), so the graph can be wired before
     * the tracker exists.
     */
    val sessionManagerProvider = DoubleCheck.provider(
        SessionManagerProvider(appModule, sdkConfigProvider, eventTrackerDelegate, preferencesProvider)
    )

    private val payloadBuilderProvider: Provider<PayloadBuilder> = DoubleCheck.provider(
        SdkCoreProvider(
            appModule,
            appKeyProvider,
            sdkConfigProvider,
            paramsProvider,
            mediationSettingsProvider,
            appInfoProvider,
            deviceInfoProvider,
            userInfoProvider,
            consentManagerProvider,
            sessionManagerProvider,
            networkStatsProviderProvider,
        )
    ) as Provider<PayloadBuilder>

    private val requestFactoryProvider = DoubleCheck.provider(ConfigDeviceProvider(appModule, sdkConfigProvider, deviceInfoProvider))

    /**
     * The executor is built once with the network stats instance, so the sending queue and the
     * REST client share it.
     */
    private val requestExecutorProvider = DoubleCheck.provider(Provider { RequestExecutor(networkStatsProviderProvider.get()) })

    /**
     * The sending queue feeds both the event tracker and the remote logger, and its file store is
     * created once from the context.
     */
    val sendingQueueProvider = DoubleCheck.provider(
        ClientProvider(
            appModule,
            deviceInfoProvider,
            httpClientProvider,
            payloadBuilderProvider,
            requestFactoryProvider,
            requestExecutorProvider,
            DoubleCheck.provider(Provider { FileStore(context) }),
        )
    )

    init {
        // Dagger allows setDelegate only once per DelegateFactory; the tracker built here takes
        // the shared config and sending queue on its first get().
        DelegateFactory.setDelegate(
            eventTrackerDelegate,
            DoubleCheck.provider(Provider { EventTracker(sdkConfigProvider.get(), sendingQueueProvider.get()) }),
        )
    }

    val restClientProvider = DoubleCheck.provider(
        ApiRequestProvider(
            httpModule,
            httpClientProvider,
            payloadBuilderProvider,
            requestFactoryProvider,
            requestExecutorProvider,
            eventTrackerDelegate,
        )
    )

    /**
     * One file loader over the shared client serves both the ads manager and the ads loader.
     */
    private val fileLoaderProvider = DoubleCheck.provider(HttpClientProvider2(httpModule, httpClientProvider))

    val adsManagerProvider = DoubleCheck.provider(
        AdsManagerProvider(
            httpModule,
            contextProvider,
            preferencesProvider,
            sdkConfigProvider,
            eventTrackerDelegate,
            fileLoaderProvider,
            restClientProvider,
            sendingQueueProvider,
        )
    )

    val adsCenterProvider = DoubleCheck.provider(WrappedRepositoryProvider(appModule, adsManagerProvider))

    val adsDirFactory = DoubleCheck.provider(AdsDirProvider(appModule, contextProvider))

    val adsLoaderProvider = DoubleCheck.provider(
        TemplateLoaderProvider(
            httpModule,
            adsDirFactory,
            eventTrackerDelegate,
            AssetManagerProvider(appModule, contextProvider),
            fileLoaderProvider,
        )
    )

    /**
     * A lambda is used so config, REST client and preferences are read only on the first get();
     * PreferencesHolder wraps the shared lazy handle.
     */
    private val configManagerProvider = DoubleCheck.provider(
        Provider { ConfigManager(sdkConfigProvider.get(), restClientProvider.get(), PreferencesHolder(preferencesProvider.get())) }
    )

    val omidAdSessionFactoryProvider = SessionProvider(appModule) as Provider<OmidAdSessionFactory>

    /**
     * Hands the SDK object the singletons it works with.
     */
    override fun initialize(sdk: BraviriaSdk) {
        // The module initializer and the OMID activator come from providers created per call
        // rather than held by the component.
        sdk.moduleManager = ModuleInitializerProvider(appModule).get() as ModuleInitializer
        sdk.identifierProvider = identifierProvider.get()
        sdk.sendingQueue = sendingQueueProvider.get()
        sdk.remoteLogger = LogBuffer(sendingQueueProvider.get())
        sdk.appInfo = appInfoProvider.get()
        // Reading the delegate returns the tracker set in init, the same instance the session
        // manager and the REST client receive.
        sdk.eventTracker = eventTrackerDelegate.get()
        sdk.adsCenter = adsCenterProvider.get()
        sdk.omidManager = RuntimeProvider(appModule).get() as OmidActivator
        sdk.configManager = configManagerProvider.get()
        sdk.sessionManager = sessionManagerProvider.get()
    }
}
