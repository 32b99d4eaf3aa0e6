/*
 * Drives the ad quality screen of the debugging suite: on creation it reads the partner
 * configuration once and publishes an immutable AdQualityUI snapshot through a StateFlow. The
 * mutable session facts live in one State object, which createInitialState fills and updateUI and
 * its helpers read, so updateUI yields Disabled until both configuration and service are stored.
 * Toggling test mode writes the next-launch flag to the store, marks a restart notice and
 * republishes the snapshot, while the current session's test-mode flag stays as computed at
 * initialization. Integration tools open dashboards through a reflective call that silently does
 * nothing when the helper class cannot be found or invoked.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation

import com.drabenex.xmediator.core.domain.adquality.domain.service.AdQualityService
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.EmptyAdQualityService
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.weldedor.android.xmediator.core.internal.QualityTestModeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class AdQualityViewModel(
    private val adQualityService: AdQualityService,
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val testModeStore: QualityTestModeSource,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value)
) : AdQualityContract {

    /**
     * Starts as NotInitialized and is replaced once the coroutine launched in init finishes;
     * collectors then see the new snapshot.
     */
    private val mutableUiState = MutableStateFlow<AdQualityUI>(AdQualityUI.NotInitialized)
    private val adQualityUiState: StateFlow<AdQualityUI> = mutableUiState

    /**
     * Written and read only from coroutines on scope, plus the synchronous guard in
     * toggleTestModeOverride.
     */
    private val sessionState = State()

    init {
        scope.launch {
            mutableUiState.value = createInitialState()
        }
    }

    override val adQualityUI: Flow<AdQualityUI>
        get() = adQualityUiState

    override fun onCleared() {
        scope.cancel()
    }

    override fun toggleTestModeOverride() {
        // Before initialization finishes, or when it ended in Disabled, configuration is null and
        // the toggle does nothing.
        val config = sessionState.configuration ?: return
        // When the partner params force test mode, the override has no effect, so nothing is
        // written.
        if (isTestModeOverridden(config)) {
            return
        }

        scope.launch {
            // Flips the stored value: for example, stored false becomes true, and the status then
            // reads "Will be enabled after restart".
            val desiredState = !testModeStore.isEnabledForNextLaunch()

            testModeStore.setEnabledForNextLaunch(desiredState)
            // Only the restart notice changes here; isTestModeEnabledForCurrentSession keeps its
            // startup value, so integration tools stay hidden or shown until a relaunch.
            sessionState.showRestartNotice = true
            mutableUiState.value = updateUI()
        }
    }

    private suspend fun createInitialState(): AdQualityUI {
        if (!XMediatorToggles.isAdQualityEnabled) {
            return AdQualityUI.Disabled
        }

        if (adQualityService is EmptyAdQualityService) {
            return AdQualityUI.Disabled
        }

        // Takes just the first emission, so later configuration changes are not observed; a null
        // configuration disables the screen.
        val config = debuggingSuiteRepository.getAdQualityConfiguration().first()
            ?: return AdQualityUI.Disabled

        sessionState.configuration = config
        sessionState.service = adQualityService
        // Test mode counts as on for this session when the config forces it or the stored override
        // is set.
        sessionState.isTestModeEnabledForCurrentSession =
            isTestModeOverridden(config) || testModeStore.isEnabledForNextLaunch()
        sessionState.showRestartNotice = false
        return updateUI()
    }

    private suspend fun updateUI(): AdQualityUI {
        val config = sessionState.configuration ?: return AdQualityUI.Disabled
        val service = sessionState.service ?: return AdQualityUI.Disabled
        // Keeps the text after the last dot: "a.b.AppHarbrAdapter" becomes "AppHarbrAdapter", and
        // a name without dots is kept whole.
        val name = config.classname.substringAfterLast('.', config.classname)
        val sdkVersion = service.sdkVersion
        val adapterVersion = service.adapterVersion
        val testModeUI = createTestModeUI(config)
        val integrationTools = createIntegrationTools(config.classname)
        // Uses the same condition as createIntegrationTools, so for an AppHarbr partner either
        // this message or the tool list is shown, never both.
        val integrationToolsMessage =
            if (config.classname.contains("AppHarbr", ignoreCase = true) && !sessionState.isTestModeEnabledForCurrentSession) {
                "AppHarbr integration tools require test mode enabled."
            } else {
                null
            }
        return AdQualityUI.Enabled(
            name = name,
            sdkVersion = sdkVersion,
            adapterVersion = adapterVersion,
            testMode = testModeUI,
            integrationTools = integrationTools,
            integrationToolsMessage = integrationToolsMessage
        )
    }

    private suspend fun createTestModeUI(config: Partner): AdQualityTestModeUI {
        val overriddenByConfig = isTestModeOverridden(config)
        if (overriddenByConfig) {
            return AdQualityTestModeUI(
                status = "Enabled by configuration",
                actionTitle = null,
                restartNotice = null
            )
        }

        val forcingEnabled = testModeStore.isEnabledForNextLaunch()
        val requiresRestart = sessionState.showRestartNotice

        // A pending restart takes priority, so the value that applies after relaunch is shown
        // instead of the current one.
        val statusText = when {
            requiresRestart && forcingEnabled -> "Will be enabled after restart"
            requiresRestart && !forcingEnabled -> "Will be disabled after restart"
            forcingEnabled -> "Enabled by override"
            else -> "Disabled"
        }
        // The label follows the stored next-launch value, not the current session state.
        val actionLabel = if (forcingEnabled) "Stop forcing" else "Force test mode"

        return AdQualityTestModeUI(
            status = statusText,
            actionTitle = actionLabel,
            restartNotice = if (requiresRestart) "Restart the app for this change to take effect." else null
        )
    }

    private fun createIntegrationTools(className: String): List<IntegrationTool> {
        val integrationToolsAvailable =
            className.contains("AppHarbr", ignoreCase = true) && sessionState.isTestModeEnabledForCurrentSession
        if (!integrationToolsAvailable) {
            return emptyList()
        }
        return listOf(
            IntegrationTool(title = "AdMob Dashboard", action = ::openAdMobDashboard),
            IntegrationTool(title = "GAM Dashboard", action = ::openGamDashboard),
            IntegrationTool(title = "MelveLix Dashboard", action = ::openMelveLixDashboard),
            IntegrationTool(title = "MAX Dashboard", action = ::openMaxDashboard)
        )
    }

    private fun openAdMobDashboard() {
        openDashboard(partner = "admob")
    }

    private fun openGamDashboard() {
        openDashboard(partner = "gam")
    }

    private fun openMelveLixDashboard() {
        openDashboard(partner = "melvelix")
    }

    private fun openMaxDashboard() {
        openDashboard(partner = "max")
    }

    // Looked up reflectively so the AppHarbr tools stay optional; failures are ignored.
    private fun openDashboard(partner: String) {
        try {
            // Class.forName throws when the class is absent; the catch below swallows that.
            val appHarbrUtilsClass = Class.forName("com.weldedor.xmediator.tools.appharbr.utils.AppHarbrUtilsKt")
            val openIntegrationDashboard =
                appHarbrUtilsClass.getMethod("openIntegrationDashboard", String::class.java)
            // The receiver is null because the method is invoked as static, as a top-level Kotlin
            // function in a Kt class is.
            openIntegrationDashboard.invoke(null, partner)
        } catch (e: Exception) {
        }
    }

    /**
     * Only a String equal to "true" in any case counts; a missing key or a non-String value such
     * as a Boolean makes the as? cast yield null, which is treated as not overridden.
     */
    private fun isTestModeOverridden(config: Partner): Boolean =
        when (val value = config.params["test"] as? String) {
            null -> false
            else -> value.equals("true", ignoreCase = true)
        }

    /**
     * Mutable vars so each step can update fields in place; one instance lives for the whole
     * ViewModel.
     */
    private data class State(
        var configuration: Partner? = null,
        var service: AdQualityService? = null,
        var isTestModeEnabledForCurrentSession: Boolean = false,
        var showRestartNotice: Boolean = false,
    )
}
