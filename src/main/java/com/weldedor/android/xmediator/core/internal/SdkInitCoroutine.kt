/*
 * Runs SDK initialization as one suspending sequence. It records startup values once, prepares
 * connectivity monitoring, data stores, consent and user properties, then fetches the remote
 * configuration. On failure it starts logging and error tracking, reports the error on the main
 * dispatcher and stops. On success it applies the configuration to repositories, ad quality,
 * extensions and the adapter registry, then initializes mediation networks either before or after
 * the init callback, as a toggle decides. Every collaborator is reached through the handler, and
 * results leave only through the two callbacks, with the mediation result sent last.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.AdapterRegistry
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds

/**
 * One init run's inputs; onInitResult suspends and runs on the main dispatcher, while
 * onMediationResult is a plain function, also called on main.
 */
internal class SdkInitCoroutine(
    private val handler: NetworkResultHandler,
    private val settings: InitSettings,
    private val onInitResult: suspend (InitResult) -> Unit,
    private val onMediationResult: (MediationResult) -> Unit,
) {

    /**
     * When it completes normally, each path calls onInitResult once; only the success path goes on
     * to call onMediationResult.
     */
    suspend fun run() {
        // Captures the startup values only once, even if init runs again
        val startupSnapshot = handler.startupSnapshot
        // The null check and both reads share the lock, so concurrent runs read the sources at
        // most once while first stays non-null; a null read leaves first null and a later run
        // reads again.
        synchronized(startupSnapshot.lock) {
            if (startupSnapshot.first == null) {
                startupSnapshot.first = startupSnapshot.firstSource.read()
                startupSnapshot.second = startupSnapshot.secondSource.read()
            }
        }
        // Any one of the three network-aware toggles is enough to start the shared connectivity
        // monitor.
        if (XMediatorToggles.isNetworkAwareRetryEnabled ||
            XMediatorToggles.isNetworkAwareInitGatingEnabled ||
            XMediatorToggles.isBannerNetworkAwareRetryEnabled
        ) {
            XMediatorLogger.debug(LogTags4.category) { connectivityMonitorMessage() }
            ServiceLocator.connectivityMonitor.start(handler.application)
        }
        handler.startupStep.execute()
        handler.lifecycleObserver.subscribeToLifecycleEvents()
        // The data store reaches the debug state and developer settings before consent code below
        // writes to it.
        handler.debugState.setDataStore(handler.dataStore)
        DeveloperSettingsHelper.setDataStore(handler.dataStore)

        val consentRepository = handler.consentRepository
        consentRepository.dataStore = handler.dataStore
        // True stores the child-directed key, false removes it, and null consent or a null flag
        // leaves any stored value untouched.
        consentRepository.consentInformation?.isChildDirected?.let { childDirected ->
            val dataStore = consentRepository.dataStore
            if (childDirected) {
                dataStore?.edit { preferences -> preferences[CHILD_DIRECTED_KEY] = true }
            } else {
                dataStore?.edit { preferences -> preferences.remove(CHILD_DIRECTED_KEY) }
            }
        }

        settings.consentInformation?.also { consentInformation ->
            handler.consentRepository.save(consentInformation)
        }
        HealthCheck.initStarted(SdkInterface.Simplified, settings, handler.appDetails.appKey)
        settings.userProperties?.also {
            handler.userPropertiesRepository.update(it)
        }

        handler.warmUpStep.execute()
        handler.sessionTracker.start()

        val initializationRequest = handler.initializationRequestFactory.create()

        handler.debugState.setInitializationRequest(initializationRequest)

        // A fetch error becomes an error result; a fetched configuration is first passed to
        // onConfigurationLoaded and then wrapped as success.
        val initResult = when (val response = handler.fetchConfiguration(initializationRequest)) {
            is Either.Error -> response.error.error()
            is Either.Success -> {
                val configuration = response.value
                handler.onConfigurationLoaded(configuration)
                configuration.success()
            }
        }

        if (XMediatorToggles.isCleanSavedIsChildDirectedEnabled) {
            handler.consentRepository.dataStore?.edit { preferences -> preferences.remove(CHILD_DIRECTED_KEY) }
        }

        val appDetails = handler.appDetails

        if (XMediatorToggles.isDebuggerSuiteEnabled) {
            handler.debugState.setAppDetails(appDetails)
        }

        val configuration = when (initResult) {
            is Either.Error -> {
                // The logger may already be running from an earlier start, so it is started in
                // failed mode only if not.
                if (!handler.loggerState.isStarted()) {
                    XMediatorLogger.startWithInitFailed()
                }
                // No configuration arrived, so properties come from the cache instead.
                handler.propertiesRepository.loadCached()
                if (XMediatorToggles.trackingErrorEnabled) {
                    trackError(handler)
                }
                val error = initResult.error
                if (XMediatorToggles.isDebuggerSuiteEnabled) {
                    handler.debugState.setInitializationResult(error.error())
                }
                XMediatorLogger.error(LogTags4.category) { initFailureMessage(initResult) }
                handler.handleInitError(settings)
                // Returning here skips every step below, including mediation, so no mediation
                // result is ever sent after a failed fetch.
                withContext(handler.dispatchers.main) {
                    onInitResult(initResult.error)
                }
                return
            }
            is Either.Success -> initResult.value
        }

        // Only networks with client or server bidding keep their names; every other bidding type
        // is left out.
        handler.biddingNetworks.networkNames =
            configuration.networks
                .filter { network -> network.biddingType == BiddingType.CLIENT_BIDDING || network.biddingType == BiddingType.SERVER_BIDDING }
                .map { network -> network.name }

        val forceTestDevice = XMediatorToggles.forceTestDevice
        val isTestDevice = configuration.isTestDevice
        // Example: remote false and no forcing writes false; remote null with forcing writes true;
        // remote null without forcing writes nothing and the stored status stays.
        if (isTestDevice != null || forceTestDevice) {
            val testDeviceStatus = TestDeviceStatus(isTestDevice == true || forceTestDevice)
            handler.testDeviceRepository.dataStore.edit { preferences -> testDeviceStatus.writeTo(preferences) }
        }

        handler.handleInitSuccess(settings, initResult)

        // Level and categories come from the init settings, while the remote log settings come
        // from the configuration.
        if (!handler.loggerState.isStarted()) {
            XMediatorLogger.startWith(
                settings.toLoggerConfig().level,
                settings.toLoggerConfig().categories,
                configuration.logSettings,
            )
        }

        handler.afterInitSuccess()
        handler.applyInitSettings(settings, configuration)

        // Both the failure and the success path set up error tracking when the toggle is on.
        if (XMediatorToggles.trackingErrorEnabled) {
            trackError(handler)
        }
        XMediatorLogger.info(LogTags4.category) { initSuccessMessage() }

        handler.propertiesRepository.update(configuration.properties)

        handler.flagsRepository.update(configuration.flags)

        handler.applyConfiguration(configuration)

        val adQualityNetwork = configuration.adQualityNetwork
        val timeoutMillis = configuration.timeoutMillis
        val userPropertiesRepository = handler.userPropertiesRepository
        // Ad quality starts only when the configuration names a network; the timeout in
        // milliseconds is turned into a Duration.
        if (adQualityNetwork != null) {
            handler.adQualityService.start(
                handler.application,
                AdQualityServiceConfiguration(
                    adQualityNetwork.name,
                    adQualityNetwork.adapterClassName,
                    adQualityNetwork.params,
                    timeoutMillis.milliseconds,
                ),
                userPropertiesRepository,
            )
        }

        handler.extensionsInitializer.initialize(handler.application, configuration.extensions)

        // Registers every configured network whose adapter is of a supported type
        val adapterRegistry = handler.adapterRegistry
        // Unknown class names are skipped; each match gets an unset flag and the next counter
        // value, so the entries keep their registration order.
        for (network in configuration.networks) {
            val adapterClassName = network.adapterClassName
            val adapterClass = AdapterRegistry.findAdapterClass(adapterClassName) ?: continue
            if (AdapterRegistry.adapterTypes.any { it.isAssignableFrom(adapterClass) }) {
                adapterRegistry.registeredAdapters.add(
                    RegisteredAdapter(
                        adapterClassName,
                        AtomicBoolean(false),
                        adapterRegistry.registrationCounter.getAndIncrement(),
                    ),
                )
            }
        }

        // With the toggle on, all networks are initialized before the init callback, and the
        // non-null result tells onConfigurationApplied that this happened.
        val earlyMediationResult = if (XMediatorToggles.initCallbackWaitsForAdapters) {
            initializeMediation(configuration)
        } else {
            null
        }

        handler.onConfigurationApplied(configuration, earlyMediationResult != null)

        configuration.remoteSettings?.let { handler.remoteSettingsHandler.handle(it) }

        if (XMediatorToggles.isPurchasesNotifyUnconvertedEnabled) {
            // The purchase notification finishes before the init success callback is sent.
            coroutineScope {
                handler.notifyUnconvertedPurchases()
            }
        }

        withContext(handler.dispatchers.main) {
            onInitResult(InitResult.Success)
        }

        // onMediationInitialized is called only when mediation runs after the init callback.
        val mediationResult = if (earlyMediationResult != null) {
            earlyMediationResult
        } else {
            val result = initializeMediation(configuration)
            handler.onMediationInitialized()
            result
        }

        XMediatorLogger.info(LogTags4.category) { mediationResultMessage(mediationResult, handler) }
        withContext(handler.dispatchers.main) {
            onMediationResult(mediationResult)
        }
    }

    /**
     * coroutineScope returns only after every coroutine launched in this scope has finished, so
     * network inits started on it are awaited.
     */
    private suspend fun initializeMediation(configuration: Configuration): MediationResult =
        coroutineScope {
            handler.initializeNetworks(this, configuration)
        }

    /**
     * Called at most once per run, but the installed flag's getAndSet lets only the first call,
     * even across runs, install the crash handler.
     */
    private fun trackError(
        handler: NetworkResultHandler,
    ) {
        val crashHandler = handler.crashHandler
        if (!crashHandler.installed.getAndSet(true)) {
            crashHandler.install()
        }
        handler.errorReporter.start()
        val errorLogSender = handler.errorLogSender
        // Pending logs are sent on the sender's own scope, so this call does not wait for them.
        errorLogSender.scope.launch {
            errorLogSender.sendPending()
        }
    }

    private fun connectivityMonitorMessage() =
        "Initializing connectivity monitor for network-aware features."

    private fun initSuccessMessage() = "Init finished with success"

    private fun initFailureMessage(either: Either<InitResult.Error, *>): String {
        // The cast holds because this message is built only in the error branch.
        val failure = either as Either.Error
        return "Initialization failure: Code=${failure.error.errorCode}, Message=${failure.error.message}"
    }

    /**
     * The list is appended through its toString, giving for example "Mediation initialization
     * results: [A success, B failed with error timeout]".
     */
    private fun mediationResultMessage(result: MediationResult, handler: NetworkResultHandler) =
        buildString {
            append("Mediation initialization results: ")
            append(
                result.networks.map {
                    when (it) {
                        is NetworkInitResult.Success -> "${it.name} success"
                        is NetworkInitResult.Failure -> "${it.name} failed with error ${it.error.message}"
                    }
                },
            )
        }
}
