/*
 * Wraps one InitializableNetwork, starting it at most once at a time and building ad adapters for
 * it. initialize() lets concurrent callers share a single launched job, guarded by initMutex and
 * initJob, and keeps the outcome in initResult. Each create method copies the caller's parameter
 * map and adds consent values and adapter toggle flags. Every format except app-open can also add
 * the user's custom properties before delegating to the network. Creation returns UnsupportedType
 * unless the network is also a MediationNetwork.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.ref.WeakReference

internal class BidNetworkResponse(
    private val network: InitializableNetwork,
    private val contextProvider: LazyScope,
    private val configRepository: ConfigRepository,
    private val consentProvider: ConsentProvider,
    private val settingsRepository: Clock,
    private val userPropertiesHolder: UserPropertiesManager
) {
    /**
     * Written only by performInit inside the launched job and read by initialize after join. A
     * stored Error makes later initialize calls return at once.
     */
    private lateinit var initResult: AdapterStartOperationResult
    private val initMutex: Mutex = Mutex()
    /**
     * The in-flight initialization shared by all callers. It is replaced only when none exists yet
     * or the previous one is no longer active.
     */
    private lateinit var initJob: Job

    /**
     * Asks the network first, so an already-started network returns success with no lock or job.
     * Otherwise it starts or joins the shared job and returns whatever that job stored.
     */
    suspend fun initialize(
        params: PartnerAdapterInitializationParams,
        application: Application,
        weakActivity: WeakReference<Activity?>
    ): AdapterStartOperationResult {
        // Built here only for the isInitialized check; performInit builds its own copy, so consent
        // and user properties are read again when the job runs.
        val adapterParams = buildAdapterParameters(params)

        // An Error from the check is returned unchanged; a Success(false) falls through to the
        // cached-result and job logic below.
        when (val isInitializedResult = network.isInitialized(adapterParams, application)) {
            is Either.Success -> {
                if (isInitializedResult.value) {
                    return success(Unit)
                }
            }

            is Either.Error -> return error(isInitializedResult.error)
        }

        // A failure is sticky: once a run stored an Error, later calls return it without launching
        // again, unless isInitialized reports true first.
        if (::initResult.isInitialized && initResult is Either.Error) {
            return initResult
        }

        // Only one initialization job runs at a time; every caller waits for it outside the lock.
        initMutex.withLock {
            // A completed job is not active, so a caller arriving after success (with
            // isInitialized still false) launches a new run, while one arriving mid-run reuses it.
            if (!::initJob.isInitialized || !initJob.isActive) {
                // The job runs in a fresh scope on the default lazy context, not as a child of the
                // caller, so cancelling one waiting caller does not cancel the work the others are
                // joining.
                initJob = CoroutineScope(contextProvider.defaultLazy.value).launch {
                    performInit(params, application, weakActivity, params)
                }
            }
        }

        // Joining outside the lock keeps the mutex held only for the check-and-launch step, so
        // waiters do not serialize on it.
        initJob.join()
        return initResult
    }

    private suspend fun performInit(
        params: PartnerAdapterInitializationParams,
        application: Application,
        weakActivity: WeakReference<Activity?>,
        startOptions: Any
    ) {
        // The same params object is handed over both as the source of adapter parameters and as
        // startOptions.
        initResult =
            network.initialize(buildAdapterParameters(params), application, weakActivity, startOptions)
    }

    /**
     * The caller's map is copied, consent and toggle entries are layered on, and the result goes
     * to the network's interstitial factory.
     */
    suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        weakActivity: WeakReference<Activity?>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        if (network !is MediationNetwork) {
            return error(AdapterLoadError.UnsupportedType)
        }

        val consent = consentProvider.load()
        val consentInformation = consent.consentInformation
        val userProperties: UserProperties = userPropertiesHolder.userProperties.get()

        // Working on a copy leaves the caller's map untouched.
        val adapterParams = params.toMutableMap()

        // Each consent value is added only when known; a null leaves the key out rather than
        // writing null. A caller entry with the same key is overwritten, e.g.
        // has_user_consent=false in params becomes true when consent says true.
        consentInformation.hasUserConsent?.let {
            adapterParams["com_drabenex_xmediator_has_user_consent"] = it
        }
        consentInformation.doNotSell?.let {
            adapterParams["com_drabenex_xmediator_do_not_sell"] = it
        }
        consentInformation.isChildDirected?.let {
            adapterParams["com_weldedor_xmediator_is_child_directed"] = it
        }
        consent.economicArea?.let {
            adapterParams["com_drabenex_xmediator_economic_area"] = it
        }

        // adapterParams is passed so the collector can add toggle entries to it; nothing is read
        // back from the call.
        AdapterToggleCollector.collectAdapterToggles(inputParameters = adapterParams)

        // Written after the toggles, so this key wins over any toggle entry of the same name.
        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            adapterParams["adapter_user_custom_properties"] = userProperties.customProperties.all
        }
        return network.createInterstitialAdapter(adapterParams, application, weakActivity)
    }


    /**
     * Same enrichment as the interstitial path, delegated to the network's native factory.
     */
    suspend fun createNativeAdapter(
        params: Map<String, Any?>,
        application: Application,
        weakActivity: WeakReference<Activity?>
    ): Either<AdapterLoadError, NativeAdapter> {
        if (network !is MediationNetwork) {
            return error(AdapterLoadError.UnsupportedType)
        }

        val consent = consentProvider.load()
        val consentInformation = consent.consentInformation
        val userProperties: UserProperties = userPropertiesHolder.userProperties.get()

        val adapterParams = params.toMutableMap()

        consentInformation.hasUserConsent?.let {
            adapterParams["com_drabenex_xmediator_has_user_consent"] = it
        }
        consentInformation.doNotSell?.let {
            adapterParams["com_drabenex_xmediator_do_not_sell"] = it
        }
        consentInformation.isChildDirected?.let {
            adapterParams["com_weldedor_xmediator_is_child_directed"] = it
        }
        consent.economicArea?.let {
            adapterParams["com_drabenex_xmediator_economic_area"] = it
        }

        AdapterToggleCollector.collectAdapterToggles(inputParameters = adapterParams)

        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            adapterParams["adapter_user_custom_properties"] = userProperties.customProperties.all
        }
        return network.createNativeAdapter(adapterParams, application, weakActivity)
    }

    /**
     * Same enrichment as the interstitial path, delegated to the network's rewarded factory.
     */
    suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        weakActivity: WeakReference<Activity?>
    ): Either<AdapterLoadError, RewardedAdapter> {
        if (network !is MediationNetwork) {
            return error(AdapterLoadError.UnsupportedType)
        }

        val consent = consentProvider.load()
        val consentInformation = consent.consentInformation
        val userProperties: UserProperties = userPropertiesHolder.userProperties.get()

        val adapterParams = params.toMutableMap()

        consentInformation.hasUserConsent?.let {
            adapterParams["com_drabenex_xmediator_has_user_consent"] = it
        }
        consentInformation.doNotSell?.let {
            adapterParams["com_drabenex_xmediator_do_not_sell"] = it
        }
        consentInformation.isChildDirected?.let {
            adapterParams["com_weldedor_xmediator_is_child_directed"] = it
        }
        consent.economicArea?.let {
            adapterParams["com_drabenex_xmediator_economic_area"] = it
        }

        AdapterToggleCollector.collectAdapterToggles(inputParameters = adapterParams)

        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            adapterParams["adapter_user_custom_properties"] = userProperties.customProperties.all
        }
        return network.createRewardedAdapter(adapterParams, application, weakActivity)
    }

    /**
     * Unlike the other formats, it stages consent through a ConsentConfiguration, sets toggles
     * itself instead of using AdapterToggleCollector, and never adds custom properties.
     */
    suspend fun createAppOpenAdapter(
        params: Map<String, Any?>,
        application: Application,
        weakActivity: WeakReference<Activity?>
    ): Either<AdapterLoadError, AppOpenAdapter> {
        if (network !is MediationNetwork) {
            return error(AdapterLoadError.UnsupportedType)
        }

        val consent = consentProvider.load()
        val consentInformation = consent.consentInformation

        val adapterParams = params.toMutableMap()
        // The economic area is wrapped in EconomicArea here and unwrapped through .value below, so
        // the map receives the same inner value the other formats store directly.
        val consentConfiguration = ConsentConfiguration(
            hasUserConsent = consentInformation.hasUserConsent,
            doNotSell = consentInformation.doNotSell,
            economicArea = consent.economicArea?.let { EconomicArea(it) },
            isChildDirected = consentInformation.isChildDirected
        )
        // Insertion order is kept, so putAll writes the keys in the order they were added.
        val consentParams = LinkedHashMap<String, Any?>()
        consentConfiguration.hasUserConsent?.let {
            consentParams["com_drabenex_xmediator_has_user_consent"] = it
        }
        consentConfiguration.doNotSell?.let {
            consentParams["com_drabenex_xmediator_do_not_sell"] = it
        }
        consentConfiguration.isChildDirected?.let {
            consentParams["com_weldedor_xmediator_is_child_directed"] = it
        }
        consentConfiguration.economicArea?.let {
            consentParams["com_drabenex_xmediator_economic_area"] = it.value
        }
        // Consent keys overwrite same-named caller entries, matching the other formats.
        adapterParams.putAll(consentParams)

        // Every enabled toggle meant for adapters is forwarded as a flag.
        val toggledParams = adapterParams.toMutableMap()
        // Only toggle names with the adapter_ prefix are forwarded, each as true. For example, if
        // all holds adapter_a and other_b, the map gains just adapter_a=true.
        XMediatorToggles.all.filter { it.startsWith("adapter_") }.forEach {
            toggledParams[it] = true
        }

        return network.createAppOpenAdapter(toggledParams, application, weakActivity)
    }

    /**
     * Converts the public Banner.Size to the domain BannerSize before reading consent; the size is
     * passed separately from the parameter map.
     */
    suspend fun createBannerAdapter(
        size: Banner.Size,
        params: Map<String, Any?>,
        application: Application,
        weakActivity: WeakReference<Activity?>
    ): Either<AdapterLoadError, BannerAdapter> {
        if (network !is MediationNetwork) {
            return error(AdapterLoadError.UnsupportedType)
        }

        val bannerSize = BannerSize.from(size)
        
        val consent = consentProvider.load()
        val consentInformation = consent.consentInformation
        val userProperties: UserProperties = userPropertiesHolder.userProperties.get()

        val adapterParams = params.toMutableMap()

        consentInformation.hasUserConsent?.let {
            adapterParams["com_drabenex_xmediator_has_user_consent"] = it
        }
        consentInformation.doNotSell?.let {
            adapterParams["com_drabenex_xmediator_do_not_sell"] = it
        }
        consentInformation.isChildDirected?.let {
            adapterParams["com_weldedor_xmediator_is_child_directed"] = it
        }
        consent.economicArea?.let {
            adapterParams["com_drabenex_xmediator_economic_area"] = it
        }

        AdapterToggleCollector.collectAdapterToggles(inputParameters = adapterParams)

        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            adapterParams["adapter_user_custom_properties"] = userProperties.customProperties.all
        }
        return network.createBannerAdapter(bannerSize, adapterParams, application, weakActivity)
    }

    /**
     * Builds the map that initialize and performInit hand to the network. It does the same
     * consent, toggle and custom-property enrichment as the create methods and also adds the user
     * id.
     */
    suspend fun buildAdapterParameters(params: PartnerAdapterInitializationParams): Map<String, Any?> {
        val inputParams = params.params

        val consent = consentProvider.load()
        val consentInformation = consent.consentInformation
        val userProperties: UserProperties = userPropertiesHolder.userProperties.get()

        val adapterParams = inputParams.toMutableMap()

        consentInformation.hasUserConsent?.let {
            adapterParams["com_drabenex_xmediator_has_user_consent"] = it
        }
        consentInformation.doNotSell?.let {
            adapterParams["com_drabenex_xmediator_do_not_sell"] = it
        }
        consentInformation.isChildDirected?.let {
            adapterParams["com_weldedor_xmediator_is_child_directed"] = it
        }
        consent.economicArea?.let {
            adapterParams["com_drabenex_xmediator_economic_area"] = it
        }

        AdapterToggleCollector.collectAdapterToggles(inputParameters = adapterParams)

        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            adapterParams["adapter_user_custom_properties"] = userProperties.customProperties.all
        }

        // Added last, so adapter_user_id replaces any caller entry of that name. When userId is
        // null the key is left out.
        userProperties.userId?.let { userId ->
            adapterParams["adapter_user_id"] = userId
        }

        return adapterParams
    }
}
