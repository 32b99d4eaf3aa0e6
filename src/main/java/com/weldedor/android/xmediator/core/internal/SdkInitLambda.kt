/*
 * Runs SDK start-up as one fixed sequence. It loads device properties, restores persisted data,
 * applies developer settings and, when enabled, initializes the consent manager. It then logs
 * start-up details and may start consent gathering. Adapter initialization comes last and is the
 * only step that receives the onReady and onError callbacks.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.coroutineScope

internal class SdkInitLambda(
    private val initializer: XMediatorInitializer,
    private val activity: Activity,
    private val settings: InitSettings,
    private val onReady: (InitResult) -> Unit,
    private val onError: (InitResult) -> Unit,
    private val appKey: String,
) {

    suspend fun run() {
        // coroutineScope returns only after any coroutines started inside it finish, so persisted
        // data is restored after device property loading completes.
        coroutineScope {
            initializer.getDevicePropertiesLoader<DeviceProperties>().invoke(activity, initializer.getDefaultScheduler())
        }
        deSerializer.restorePersistedDataContinuation()
        XMediatorInitializer.initDeveloperSettings(initializer, activity)
        if (XMediatorToggles.isCMPEnabled) cmpComponent.consentManager.initialize()
        XMediatorLogger
            .info(LogTags.INIT) {
                buildStartupMessage(appKey, settings)
            }
        XMediatorLogger.debug(LogTags.INIT) {
            describeAppState(initializer)
        }
        if (XMediatorToggles.detectStrictModeViolationsEnabled) ViolationLogger.enable()

        // Consent gathering needs both the CMP toggle and automation enabled in
        // consentInformation; a null consentInformation skips it.
        if (XMediatorToggles.isCMPEnabled && settings.consentInformation?.isCMPAutomationEnabled() == true) {
            // The gatherer gets the activity only through a weak reference, plus the application
            // object.
            val weakActivity = WeakReference(activity)
            val application = activity.application
            consentGatherer.gatherConsent(weakActivity, application, settings.consentInformation)
        }

        initializer.initAdapters(
            activity = activity,
            settings = settings,
            onReady = onReady,
            onError = onError,
        )
    }

    companion object {
        /**
         * Any lifecycle state below STARTED, such as CREATED, is reported as background.
         */
        private fun describeAppState(initializer: XMediatorInitializer): String = "App is in " + if (ProcessLifecycleOwner.get().lifecycle.currentState < Lifecycle.State.STARTED) "background" else "foreground"

        fun buildStartupMessage(appKey: String, settings: InitSettings): String =
            "Running XMediator 1.179.0 | AppKey: $appKey | AppVersion: $appVersion | Client version: ${settings.clientVersion}"
    }
}
