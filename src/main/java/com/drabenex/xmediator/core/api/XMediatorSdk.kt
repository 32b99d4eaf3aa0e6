package com.drabenex.xmediator.core.api

import android.app.Activity
import android.content.Context
import android.util.Log
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The "SDK Facade" class of XMediator.
 *
 * Use this class to easily interact with XMediator.
 */
object XMediatorSdk {


    /**
     * Call this method as the first step to initialize XMediator.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        activity: Activity,
        appKey: String,
        settings: InitSettings = InitSettings(),
        onInitResult: (InitResult) -> Unit,
        onMediationResult: (MediationResult) -> Unit = {}
    ) {
        ServiceLocator.initializer.init(activity, appKey, settings, onInitResult, onMediationResult)
    }

    /**
     * Returns true if XMediator is successfully initialized (With no errors) and ready to be used.
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        // The result is whatever ServiceLocator.isFullscreenAdsEnabled returns. No other
        // initialization state is read here.
        return ServiceLocator.isInitialized()
    }

    /**
     * Set the consent information. This information will be used to decide the information to send to the server.
     * @param info The consent information.
     */
    @JvmStatic
    fun setConsentInformation(info: ConsentInformation) {
        // The update runs in a new IO-dispatcher coroutine, so this returns before the consent is
        // stored. A getConsentInformation call made right after may still see the previous value.
        CoroutineScope(Dispatchers.IO).launch {
            ServiceLocator.consentRepository.updateConsentInformation(info)
        }
    }

    /**
     * Returns the current consent information, or an empty one if none was set.
     */
    @JvmStatic
    fun getConsentInformation(): ConsentInformation {
        // This never returns null. When nothing has been stored, a default instance is returned
        // with all flags null and automation off.
        return ServiceLocator.consentRepository.getLatestConsent() ?: ConsentInformation()
    }

    /**
     * Open the Debugging Suite.
     */
    @JvmStatic
    fun openDebuggingSuite(context: Context) {
        // Without an app key the suite is not opened. The call only logs an error and returns.
        if (!ServiceLocator.hasAppKey()) {
            Log.e("[XMed:DebuggingSuite]", "XMediator SDK is not initialized yet. Please initialize XMediator SDK before opening the Debugging Suite")
            return
        }
        // The repository is initialized and marked as opened before either activity is launched.
        val repository = ServiceLocator.debuggingSuiteRepository.apply {
            init()
            setDebuggingSuiteOpened()
        }

        // isLoomitScope decides which of the two debugging activities is started.
        if (repository.isLoomitScope)
            LoomitDebuggingSuiteActivity.launch(context)
        else
            DebuggingSuiteActivity.launch(context)

    }

    /**
     * Set the user properties.
     */
    @JvmStatic
    fun setUserProperties(properties: UserProperties) {
        // Both steps run in order on one IO coroutine, so the health-check event is reported after
        // the repository update returns. The caller is not blocked.
        CoroutineScope(Dispatchers.IO).launch {
            ServiceLocator.userPropertiesStore.update(properties)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }
}
