package com.weldedor.android.xmediator.core.api

import android.app.Activity
import android.content.Context
import android.util.Log
import com.drabenex.xmediator.core.api.EventTracker
import com.drabenex.xmediator.core.api.UserPropertiesService
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import com.weldedor.android.xmediator.core.di.DIComponent
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.internal.TestModeResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This is the XMediator's entry point to all of the supported ad formats.
 *
 * To initialize and use the XMediator SDK the [XMediatorAds.startWith] must be called.
 * It takes an Activity, appKey, [InitSettings] and a completion lambda
 *
 * * **appKey**               String identifying the App.
 * * **InitSettings**     Object to configure the initialization environment.
 * * activity            Activity used to initialize the SDK.
 * * completion          Called by the SDK when the initialization process finishes. Returns an InitResult object
 *
 * Example:
 * ```
 *    XMediatorAds.startWith(activity, "xxxxxxxxxxxxxxxxxx", InitSettings(), { initResult ->
 *        
 *    })
 * ```
 */
object XMediatorAds {
    /**
     * Each format's service is built on first access, not at SDK start; Kotlin's default lazy
     * makes this creation synchronized across threads.
     */
    private val interstitialAds = lazy {
        DIComponent.provideInterstitialAds()
    }
    private val appOpenAds = lazy {
        DIComponent.provideAppOpenAds()
    }
    private val rewardedAds = lazy {
        DIComponent.provideRewardedAds()
    }
    private val bannerAds = lazy {
        DIComponent.provideBannerAds()
    }
    private val nativeAds = lazy {
        DIComponent.provideNativeAds()
    }
    private val cmpProvider = lazy {
        DIComponent.provideCMPProviderService()
    }

    /**
     * Used to get the [InterstitialAds] interface
     * It contains all the methods needed to handle interstitial
     */
    @JvmStatic
    val interstitial: InterstitialAds
        get() = interstitialAds.value

    /**
     * Used to get the [AppOpenAds] interface
     * It contains all the methods needed to handle app open ads
     */
    @JvmStatic
    val appOpen: AppOpenAds
        get() = appOpenAds.value

    /**
     * Used to get the [RewardedAds] interface
     * It contains all the methods needed to handle rewarded
     */
    @JvmStatic
    val rewarded: RewardedAds
        get() = rewardedAds.value

    /**
     * Used to get the [BannerAds] interface
     * It contains all the methods needed to handle banners of different sizes
     */
    @JvmStatic
    val banner: BannerAds
        get() = bannerAds.value

    /**
     * Used to get the [NativeAds] interface
     * It contains all the methods needed to handle native ads
     */
    @JvmStatic
    val native: NativeAds
        get() = nativeAds.value

    /**
     * Used to get the [CMPProviderService] interface
     * It contains all the methods needed to handle the CMP with the SDK
     */
    @JvmStatic
    fun getCMPProvider(): CMPProviderService = cmpProvider.value

    private val eventTracker = lazy {
        DIComponent.provideEventTracker()
    }

    @JvmStatic
    fun getEventTracker(): EventTracker = eventTracker.value

    /**
     * Unlike the lazy services above, this is created as soon as XMediatorAds is first accessed.
     */
    @JvmField
    val UserProperties: UserPropertiesService = DIComponent.provideUserPropertiesService()

    /**
     * Returns the latest consent information, or an empty one if none was stored
     */
    @JvmStatic
    val consentInformation: ConsentInformation
        get() {
            // The repository is looked up on every read, and a default ConsentInformation replaces
            // null, so callers never get null.
            val consentInfoRepo = DependencyContainer.consentInformationRepository.value
            return consentInfoRepo.getLatestConsent() ?: ConsentInformation()
        }

    /**
     * Returns the UserProperties object held by [UserProperties]
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @Deprecated("Deprecated Function", ReplaceWith("UserProperties.get()"), DeprecationLevel.WARNING)
    @JvmStatic
    fun getUserProperties(): UserProperties {
        XMediatorLogger.info(
            message = { deprecatedGetUserPropertiesMessage() },
            tag = Category.xMediatorAdsInit
        )
        // Explicit this selects the field named UserProperties rather than the UserProperties
        // type.
        return this.UserProperties.get()
    }

    /**
     * Updates the stored user properties with [props]
     *
     * @param props UserProperties to be used internally by the SDK. Must not be null.
     */
    @JvmStatic
    fun setUserProperties(props: UserProperties) {
        XMediatorLogger.info(
            message = { setUserPropertiesMessage() },
            tag = Category.xMediatorAdsInit
        )

        // Fire-and-forget: this returns before the store is updated, so an immediate read may
        // still see the old properties, and two quick calls run in separate coroutines with no
        // guaranteed order. HealthCheck is told only after the store update.
        CoroutineScope(Dispatchers.IO).launch {
            DependencyContainer.userPropertiesStore.update(props)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, props)
        }
    }

    /**
     * Sets consent information
     *
     * Sets the consent information obtained by querying a CMP
     *
     * @param consent ConsentInformation to be used internally by the SDK. Must not be null.
     */
    @JvmStatic
    fun setConsentInformation(consent: ConsentInformation) {
        XMediatorLogger.info(
            message = { setConsentInformationMessage() },
            tag = Category.xMediatorAdsInit
        )
        // Same asynchronous pattern as setUserProperties: consentInformation read right after this
        // call may still return the previous value.
        CoroutineScope(Dispatchers.IO).launch {
            val consentInfoRepo = DependencyContainer.consentInformationRepository.value
            consentInfoRepo.updateConsentInformation(consent)
        }
    }

    /**
     * Initializes the XMediator SDK
     *
     * XMediator SDK must be initialized before loading or presenting ads or interacting with it.
     *
     * @param activity          Activity used to initialize SDKs.
     * @param appKey            String identifying the App.
     * @param initSettings      [InitSettings] object with the initialization options.
     * @param onInitFinished    Callback to notify when the initializing process has ended. Returns an [InitResult] object.
     */
    @JvmStatic
    @JvmOverloads
    fun startWith(activity: Activity, appKey: String, initSettings: InitSettings = InitSettings(), onInitFinished: (InitResult) -> Unit) {
        // Completion is wrapped so the finish message is logged before the caller's callback runs.
        DependencyContainer.xMediatorInitializer.value.init(
            activity,
            appKey,
            initSettings,
            { initResult: InitResult -> onInitResult(onInitFinished, initSettings, initResult) },
            { mediationResult: MediationResult -> onMediationResult(mediationResult) }
        )

        // Logged after init is started, so if init completes synchronously the "Init finished"
        // line appears before this one.
        XMediatorLogger.info(
            message = { startWithMessage(initSettings) },
            tag = Category.xMediatorAdsInit
        )
    }

    /**
     * Checks if the SDK has been successfully initialized
     *
     * Once the [startWith] method has been called, this method will return true if initialization has been successful
     * or false otherwise.
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        // Every call is reported to HealthCheck before the result is returned.
        val result = DependencyContainer.isInitialized()
        HealthCheck.isInitializedChecked(SdkInterface.Simplified, result)
        return result
    }

    /**
     * Opens the Debugging Suite, or logs an error if the SDK is not initialized yet
     */
    @JvmStatic
    fun openDebuggingSuite(context: Context) {
        // The gate only requires an app key to be present, not that initialization finished
        // successfully.
        if (!DependencyContainer.hasAppKey()) {
            Log.e("[XMed:DebuggingSuite]", "XMediator SDK is not initialized yet. Please initialize XMediator SDK before opening the Debugging Suite")
        } else {
            val debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository
            // init() runs on every open, before the opened flag is set and before isLoomitScope
            // picks which activity to launch.
            debuggingSuiteRepository.init()
            debuggingSuiteRepository.setDebuggingSuiteOpened()

            if (debuggingSuiteRepository.isLoomitScope) {
                LoomitDebuggingSuiteActivity.launch(context)
            } else {
                DebuggingSuiteActivity.launch(context)
            }
        }
    }

    private fun onInitResult(onInitFinished: (InitResult) -> Unit, initSettings: InitSettings, initResult: InitResult) {
        XMediatorLogger.info(
            message = { initFinishedMessage(initSettings) },
            tag = Category.xMediatorAdsInit
        )
        onInitFinished(initResult)
    }

    /**
     * Mediation results are received here and intentionally dropped.
     */
    private fun onMediationResult(mediationResult: MediationResult) {
    }

    /**
     * Shows the test and verbose values after TestModeResolver, which may differ from the raw
     * InitSettings logged by startWith; " (override)" marks that a developer override is set.
     */
    private fun initFinishedMessage(initSettings: InitSettings): String =
        "Init finished, test:${TestModeResolver.resolveTestMode(initSettings).test}, verbose: ${
            TestModeResolver.resolveTestMode(
                initSettings
            ).verbose
        } ${if(DeveloperSettingsHelper.getOverrideTestMode() != null) " (override)" else ""}"

    private fun deprecatedGetUserPropertiesMessage(): String = "Called deprecated #getUserProperties"

    /**
     * Logs the raw InitSettings values, before any test-mode override is applied.
     */
    private fun startWithMessage(initSettings: InitSettings): String =
        "Called #startWith, test:${initSettings.test}, verbose: ${initSettings.verbose}"

    private fun setUserPropertiesMessage(): String = "Called #setUserProperties"

    private fun setConsentInformationMessage(): String = "Called #setConsentInformation"
}
