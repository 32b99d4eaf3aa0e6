/*
 * Fetches SDK settings once and applies them in stages: toggles, logger startup, placements and
 * the segmentation session configuration. runContinuation does the fetch and stores the
 * settings-stage plugin list. runLambda does nothing until that list is stored, then initializes
 * the plugins once and drops the list. isReady reports whether the fetch succeeded. After each
 * fetch attempt, the settings header interceptor is replaced with one carrying that flag.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class SettingsInitializer(
    private val settingsSource: SessionStateBuilder,
    private val startupPlugins: SettingsFetcher,
    private val placementsHolder: PlacementsHolder,
    private val placementsInitializer: WaterfallRemover,
    private val settingsPlugins: SettingsPluginsInitializer,
    private val application: Application,
) : Suspendable {

    // The settings-stage plugins are kept here until consent has resolved.
    private var settingsFetched = false
    private var pendingPlugins: List<Any?>? = null

    override val isReady: Boolean
        get() = settingsFetched

    override suspend fun runContinuation() {
        // A repeat call returns here, before the interceptor update at the end.
        if (settingsFetched) {
            XMediatorLogger.info(Category.settings) { "Settings already fetched." }
            return
        } else {
            try {
                val sessionState = settingsSource.buildState()
                val settings = startupPlugins.fetchSettings(sessionState)

                // Set before the rest of the setup. Any later exception in this block resets it to
                // false, so a partial setup counts as not fetched.
                settingsFetched = true
                XMediatorLogger.info(Category.settings) { "Settings fetched successfully" }
                XMediatorLogger.debug(Category.settings) { "Settings: $settings" }

                // Toggles are applied first because the logger and app-enabled checks below read
                // them.
                XMediatorToggles.setInternalToggles(settings.toggles)

                if (XMediatorToggles.isLoggerEnabled) {
                    XMediatorLogger.startWith(
                        sdkName = sessionState.sdkName,
                        initConfig = sessionState.initConfig,
                        updatedConfig = settings.loggersConfiguration
                    )

                } else {
                    XMediatorLogger.startWithInitFailed()
                }

                // Placements and the segmentation session configuration are applied before the
                // settings-stage plugins run.
                if (XMediatorToggles.isAppEnabled) {
                    // When the app toggle is off, placements stay untouched and no plugins are
                    // queued.
                    initPlacements(settings)
                    runPlacementsStage(settings)
                    // Settings-stage plugins init later, once consent has resolved (runLambda).
                    pendingPlugins = settings.plugins
                }
            } catch (e: Exception) {
                settingsFetched = false
                // Cancellation is rethrown so the caller's coroutine still cancels; other errors
                // are only logged.
                if (e is CancellationException) throw e
                XMediatorLogger.error(Category.settings) { "Error fetching settings: $e" }
                Log.e("[WeldeDor]", "X3M SDK settings failure. Message: ${e.message}")
            }
        }

        // Removing first means repeated attempts do not stack interceptors, and the new one
        // carries this attempt's outcome.
        InterceptorRegistry.removeByType(SettingsHeaderInterceptor::class)
        InterceptorRegistry.register(SettingsHeaderInterceptor(settingsFetched))
    }

    override suspend fun runLambda() {
        val plugins = pendingPlugins ?: return
        // Cleared before initializing, so a second call does nothing.
        pendingPlugins = null
        XMediatorLogger.debug(Category.settings) { "Initializing ${plugins.size} settings-stage plugin(s) after consent resolution" }
        settingsPlugins.initialize(application, plugins)
    }

    private suspend fun initPlacements(settings: Settings2) {
        if (XMediatorToggles.isUseSettingsPlacementsEnabled) {
            XMediatorLogger.debug(Category.settings) { "Settings placements: ${settings.placements}" }

            val placements = settings.placements
            // A null placements value is stored as is, and waterfalls are removed only for a
            // non-null one.
            placementsHolder.placements = placements
            placements?.let {
                placementsInitializer.removeWaterfalls(it)
            }
        }
    }

    private suspend fun runPlacementsStage(settings: Settings2) {
        // This stage does nothing when the settings carry no segmentation configuration.
        settings.segmentationSessionConfiguration?.let { sessionConfig ->
            XMediatorLogger.info(Category.settings) { "Saving segmentation session configuration from settings" }
            CappingToggles.adRequestSource.value.awaitResult(sessionConfig)
        }
    }
}
