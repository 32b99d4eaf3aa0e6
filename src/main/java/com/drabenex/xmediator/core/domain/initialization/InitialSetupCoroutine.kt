/*
 * Runs the SDK's startup sequence for one activity. It registers the consent reader as a listener
 * on its shared preferences, then logs the app key, versions and foreground state. It waits for
 * device properties to be collected, turns on strict mode when its toggle is set, and runs
 * consent-management automation when the settings enable it. Last, it hands the activity, settings
 * and both callbacks to the Initializer. The steps run in that order within one call to run, and
 * the Initializer is started whatever the consent step did.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.utils.logging.Category
import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.xmediator.consent.ConsentTags
import com.drabenex.xmediator.consent.infrastructure.ConstantMessageSupplier
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.cmp.CMPAutomation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus
import com.drabenex.xmediator.core.domain.cmp.CMPProviderFactory
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.domain.strictmode.StrictModePolicies
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.coroutineScope

internal class InitialSetupCoroutine(
    private val initializer: Initializer,
    private val activity: Activity,
    private val settings: InitSettings,
    private val onInitResult: (InitResult) -> Unit,
    private val onMediationResult: (MediationResult) -> Unit,
    private val appKey: String
) {
    /**
     * Message builders handed to the logger as suppliers rather than as finished strings.
     */
    private companion object {
        fun runningMessage(appKey: String, settings: InitSettings) =
            "Running XMediator 1.105.0 | AppKey: $appKey | AppVersion: ${DependencyContainer.sdkVersionName} | Client version: ${settings.clientVersion}"

        fun appStateMessage(): String {
            // The app counts as background when the process lifecycle is below STARTED. For
            // example, CREATED after the last activity stops gives "background", while STARTED or
            // RESUMED gives "foreground".
            val isAppOnBackground = ProcessLifecycleOwner
                .get()
                .lifecycle
                .currentState.isAtLeast(Lifecycle.State.STARTED)
                .not()

            return "App is in ${if (isAppOnBackground) "background" else "foreground"}"
        }
    }

    suspend fun run() {
        // Inside apply, this is the consent reader itself, so the reader is what gets registered
        // as the preference change listener.
        DependencyContainer.consentSdk.consentReader.apply {
            XMediatorLogger.debug(ConsentTags.TAG, ConstantMessageSupplier(1))
            preferences.value.registerOnSharedPreferenceChangeListener(this)
        }

        XMediatorLogger.info(Category.initialization) { runningMessage(appKey, settings) }
        XMediatorLogger.debug(Category.initialization, ::appStateMessage)

        // coroutineScope suspends until every coroutine the device initializer launches in this
        // scope has finished, so device properties are ready before strict mode, consent
        // automation and initialization run.
        coroutineScope {
            DevicePropertiesInitializer(activity, initializer).initializeDeviceProperties(this)
        }

        if (XMediatorToggles.detectStrictModeViolationsEnabled) {
            StrictModePolicies.enableStrictMode()
        }

        // Consent automation runs only when consent information is present and has automation
        // enabled; otherwise control goes straight to initialization.
        settings.consentInformation?.let { consentInfo ->
            if (consentInfo.isCMPAutomationEnabled) {
                val instance = DependencyContainer.cmpAutomation

                // The CMP context keeps the activity only through a weak reference, alongside the
                // application.
                val activityRef = WeakReference(activity)
                val application = activity.application
                val provider = CMPProviderFactory.create()

                // With no provider, the InvalidClassName status is logged and saved to the consent
                // repository, and no consent request is made.
                if (provider == null) {
                    val invalidClassNameStatus = AutomationStatus.InvalidClassName
                    instance.logStatus(invalidClassNameStatus)
                    instance.consentRepository.save(
                        CMPAutomationResult(
                            automationStatus = invalidClassNameStatus
                        )
                    )

                } else {
                    val cmpProviderContext = CMPAutomation.CMPProviderContext(
                        activityRef,
                        application,
                        provider,
                        consentInfo
                    )

                    // The consent info update is requested before the canRequestAds check, but its
                    // result is used only in the branch where ads cannot yet be requested.
                    val infoUpdateRequest =
                        instance.requestConsentInfoUpdate(cmpProviderContext)

                    // If the provider already allows ads, consent gathering runs with the
                    // ConsentAlreadyGathered status; otherwise the pending info update request is
                    // run.
                    if (provider.canRequestAds(activityRef, application)) {
                        instance.runGatherConsent(
                            cmpProviderContext,
                            AutomationStatus.ConsentAlreadyGathered
                        )
                    } else {
                        instance.runConsentInfoUpdate(
                            cmpProviderContext,
                            infoUpdateRequest
                        )
                    }
                }
            }
        }

        // Reached on every path, including when consent information is null or the provider is
        // missing.
        initializer.startInitialization(
            activity = activity,
            settings = settings,
            onInitResult = onInitResult,
            onMediationResult = onMediationResult
        )
    }
}
