/*
 * Runs the SDK's simplified initialization flow from start to finish. The invoke method first
 * prepares shared services held by the InitializationCoordinator and applies consent and user
 * properties from InitSettings. It then builds and sends the initialization request and branches
 * on the Either result. On failure it clears network mappings, reports the error and hands it to
 * onInitResult. On success it sets up logging, settings, error tracking and the ad repository path
 * chosen by toggles, reports success, and calls onMediationResult only after network
 * pre-initialization ends.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.util.Log

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryStarter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.domain.tracking.TestDeviceSettings
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class InitializeInvoke(
    private val initialize: InitializationCoordinator,
    private val settings: InitSettings,
    private val onInitResult: (InitResult) -> Unit,
    private val onMediationResult: (MediationResult) -> Unit,
) {

    /**
     * The consent repository is given the data store before the consent from settings is saved
     * below, so the save has storage to write to.
     */
    suspend operator fun invoke() {
        initialize.globalStatService.start()
        initialize.appLifecycleLogger.subscribeToLifecycleEvents()
        initialize.debuggingSuiteRepository.setDataStore(initialize.dataStore)
        initialize.consentRepository.init(initialize.dataStore)

        // Init Settings

        settings.consentInformation?.let { initialize.consentRepository.save(it) }
        settings.userProperties?.let { userProperties ->
            initialize.userPropertiesService.setUserProperties(userProperties)
        }

        HealthCheck.initStarted(SdkInterface.Simplified, settings, initialize.appDetails.appKey)
        // The request is built from settings.placementIds, and handleRequest suspends until the
        // server outcome is known as an Either.
        val initializationRequest = initialize.initializationRequestFactory.build(settings.placementIds)
        val initializationResult = initialize.handleRequest(initializationRequest)

        // This runs after the request on both the failure and success paths, so the saved
        // child-directed flag is cleared whatever the outcome.
        if (XMediatorToggles.isCleanSavedIsChildDirectedEnabled) {
            initialize.consentRepository.cleanSavedIsChildDirected()
        }

        val details = initialize.appDetails
        // App details are handed to the debugging suite before branching, so they are recorded
        // even when initialization fails.
        if (XMediatorToggles.isDebuggerSuiteEnabled) initialize.debuggingSuiteRepository.setAppDetails(details)

        when (initializationResult) {
            is Either.Error -> {
                // The failed-start variant is used because no logging configuration from the
                // server is available on this path.
                XMediatorLogger.startWithInitFailed()
                Log.e("[WeldeDor]", "X3M SDK initialization failure.")
                initialize.mediationNetworkMappingService.cleanAll()

                initialize.startErrorTracking()

                val error = initializationResult.error
                HealthCheck.initFailed(SdkInterface.Simplified)

                if (XMediatorToggles.isDebuggerSuiteEnabled) initialize.debuggingSuiteRepository.setInitializationResult(
                    error.error()
                )
                XMediatorLogger.error(Category.initialization) { initializationResult.initFailureMessage() }

                // All three callbacks in this method are invoked on the main dispatcher, so
                // callers can touch UI state directly.
                withContext(initialize.coroutineDispatchers.mainLazy.value) {
                    onInitResult(error)
                }
            }

            is Either.Success -> {
                val result = initializationResult.value
                // The device is treated as a test device if the server marks it so or if the
                // forceTestDevice toggle is set.
                initialize.testDeviceSettingsRepository.save(
                    TestDeviceSettings(result.isTestDevice || XMediatorToggles.forceTestDevice)
                )

                XMediatorLogger.startWith(
                    settings.test,
                    settings.verbose,
                    result.loggingConfig
                )

                initialize.logInitSuccess()

                initialize.applyInitSettings(
                    initSettings = settings,
                    config = result
                )

                initialize.startErrorTracking()

                XMediatorLogger.info(Category.initialization) { successMessage() }

                initialize.clearMediationNameMappings(
                    result.networks
                )

                // adProviderRefactor takes precedence over adRepositoryEnabled, and if both
                // toggles are off no ad repository is started. The config is stored only when
                // non-null, so any earlier value in SessionParamsRepository is kept otherwise.
                if (XMediatorToggles.adProviderRefactor) {
                    result.adRepositoryConfig?.let {
                        SessionParamsRepository.adRepositoryConfig = it
                    }
                    initialize.adProviderStarter.start()

                } else if (XMediatorToggles.adRepositoryEnabled) {
                    result.adRepositoryConfig?.let { SessionParamsRepository.adRepositoryConfig = it }
                    // The starter receives result.adRepositoryConfig directly, which may be null.
                    AdRepositoryStarter(
                        adRepositoryServiceFactory = initialize.repositoryServiceFactory,
                        detectBannerSize = initialize.detectBannerSize
                    ).start(result.adRepositoryConfig)
                }

                initialize.handleDebuggerSuiteInit(
                    config = result
                )
                HealthCheck.initCompleted(SdkInterface.Simplified, result.partners)

                // Success is reported before mediation networks are pre-initialized, so the caller
                // can proceed while that work is still running.
                withContext(initialize.coroutineDispatchers.mainLazy.value) {
                    onInitResult(InitResult.Success(result.config))
                }

                // coroutineScope does not return until every coroutine started inside it has
                // completed, so mediationResult holds the outcome for all networks.
                val mediationResult = coroutineScope {
                    with(ParallelNetworkPreInitializer) { preInitializeNetworks(result, initialize) }
                }

                XMediatorLogger.info(Category.initialization) { mediationResult.mediationResultsMessage() }

                withContext(initialize.coroutineDispatchers.mainLazy.value) {
                    onMediationResult(mediationResult)
                }
            }
        }
    }

    private companion object {

        fun successMessage(): String = "Init finished with success"

        /**
         * The unchecked cast to Either.Error holds only because this is called from the Error
         * branch of invoke.
         */
        fun <E : InitResult.Error> Either<E, *>.initFailureMessage(): String {
            val error = (this as Either.Error).error
            return "Initialization failure: Code=${error.errorCode}, Message=${
                error.message
            }"
        }

        /**
         * The mapped list is joined through List.toString, so two networks give text such as "[A
         * success, B failed with error X]".
         */
        fun MediationResult.mediationResultsMessage() =
            "Mediation initialization results: " +
                    networks.map { result ->
                        when (result) {
                            is NetworkInitResult.Failure -> "${result.name} failed with error ${result.error}"
                            is NetworkInitResult.Success -> "${result.name} success"
                        }
                    }
    }
}
