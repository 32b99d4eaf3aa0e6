/*
 * Tracks the debugging suite's state and holds back its own setup until the SDK reports its init
 * result. setInitializationRequest stores the request. setInitializationResult moves the status to
 * SdkSucceeded or SdkFailed, records scope, partners and ad quality config, and replays an init()
 * call that arrived too early. init() then fetches the suite configuration on a background
 * coroutine, spreads it across the mediation, network, A/B test and placement stores, and
 * publishes Initializing, then Succeeded or Failed. An "opened" flag is persisted in a preferences
 * DataStore and kept in memory until setDataStore supplies the store.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.PackageManagerService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.DebuggingSuiteInitResponse
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api.DebuggingSuiteInitApi
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto.DebuggingSuiteInitResponseDTO
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesStore
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlin.jvm.Synchronized

internal class DebuggingSuiteRepositoryDefault(
    private val networkRepository: NetworkRepository,
    private val x3mNetworkRepository: X3MNetworkRepository,
    private val abTestService: ABTestService,
    private val mediationService: MediationService,
    private val debuggingSuiteInitApi: DebuggingSuiteInitApi,
    private val userPropertiesManager: UserPropertiesStore,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val packageManagerService: PackageManagerService,
    private val placementRepository: PlacementRepository,
) : DebuggingSuiteRepository {
    /**
     * Stays null until setDataStore runs; until then reads return false and edits are skipped.
     */
    private var dataStore: DataStore<Preferences>? = null
    /**
     * Only ever set to true; kept so setDataStore can write the flag when the store arrives after
     * setDebuggingSuiteOpened.
     */
    private var pendingDebuggingSuiteOpened: Boolean? = null
    private var initRequest: InitializationRequestDto? = null
    /**
     * Set when init() is called before any SDK result; setInitializationResult clears it and calls
     * init() again.
     */
    private var initRequested: Boolean = false
    private val appDetailsMutable: MutableStateFlow<AppDetails?> = MutableStateFlow(null)
    override fun getAppDetails(): Flow<AppDetails?> = appDetailsMutable

    /**
     * Cold flow: user properties are read again on each collection, and a null userId is emitted
     * as an empty string.
     */
    override fun getUserId(): Flow<String> =
        flow {
            emit(userPropertiesManager.getUserProperties().userId.orEmpty())
        }

    private val initializationStatusMutable: MutableStateFlow<InitializationStatus> =
        MutableStateFlow(InitializationStatus.SdkNotInitialized)
    override fun getInitializationStatus(): Flow<InitializationStatus> =
        initializationStatusMutable

    private val adQualityMutable: MutableStateFlow<Partner?> =
        MutableStateFlow(null)
    override fun getAdQualityConfiguration(): Flow<Partner?> =
        adQualityMutable
    /**
     * Starts as LOOMIT_SCOPE, so isLoomitScope is true until a successful SDK result carries a
     * different non-null scope.
     */
    private var scope = LOOMIT_SCOPE

    override val isLoomitScope: Boolean
        get() = scope == LOOMIT_SCOPE

    override fun getUnityPackageManager(context: Context): String? =
        packageManagerService.getAppInfoMetaDataFrom(
            context,
            "com.weldedor.xmediator.UNITY_PACKAGE_VERSION",
        )

    override fun setAppDetails(details: AppDetails) {
        XMediatorLogger.debug(Category.DebuggingSuite) { "Init settings set" }
        // Only the first call takes effect: once a value is set, compareAndSet(null, ...) fails
        // and later details are ignored.
        appDetailsMutable.compareAndSet(null, details)
    }

    /**
     * The lock makes the status checks and the switch to Initializing atomic with respect to other
     * init() calls and setInitializationResult, so two concurrent calls cannot both launch a
     * fetch.
     */
    @Synchronized
    override fun init() {
        // No SDK result yet: remember the call so setInitializationResult can replay it.
        if (initializationStatusMutable.value ==
            InitializationStatus.SdkNotInitialized
        ) {
            initRequested = true
            return
        }
        XMediatorLogger.debug(Category.DebuggingSuite) { "Init with request: $initRequest and status: ${initializationStatusMutable.value}" }
        // Without a stored request the call does nothing, and nothing is recorded to retry it
        // later.
        val request = initRequest ?: return
        // Only an in-progress or completed setup blocks this. After Failed, SdkFailed or
        // SdkSucceeded, a call starts a new fetch.
        if (initializationStatusMutable.value == InitializationStatus.Initializing || initializationStatusMutable.value == InitializationStatus.Succeeded) {
            return
        }
        XMediatorLogger.debug(Category.DebuggingSuite) { "Initializing Debugging suite" }
        initializationStatusMutable.value = InitializationStatus.Initializing
        // Each call builds a new scope not bound to any lifecycle, so the coroutine runs until the
        // fetch and setUp finish or throw.
        CoroutineScope(coroutineDispatchers.defaultLazy.value).launch {
            try {
                val initResponse =
                    debuggingSuiteInitApi.find(request)
                setUp(initResponse)
                initializationStatusMutable.value = InitializationStatus.Succeeded
                XMediatorLogger.debug(Category.DebuggingSuite) { "Debugging suite initialized" }
            } catch (e: Throwable) {
                XMediatorLogger.debug(Category.DebuggingSuite) { "Debugging suite initialization failed: ${e.message}" }
                initializationStatusMutable.value = InitializationStatus.Failed
            }
        }
    }

    /**
     * Each mediator is saved together with its own adapter entry (a single classname) and the
     * adapter lists of its networks. The converted networks, A/B tests and placements are saved
     * after all mediators.
     */
    private suspend fun setUp(initResponse: DebuggingSuiteInitResponseDTO) {
        val debuggingSuiteInit: DebuggingSuiteInitResponse = initResponse.toDebuggingSuiteInitResponse()
        initResponse.mediators.forEach { mediatorDto ->
            val mediator = mediatorDto.toMediator()
            val mediatorAdapterSpec =
                AdapterInformation(
                    networkId = mediatorDto.id,
                    adapterClassnames = listOf(mediatorDto.classname),
                )
            val networksAdapterSpec =
                mediatorDto.networkClassnames.map {
                    AdapterInformation(
                        networkId = it.id,
                        adapterClassnames = it.adapterClassnames,
                    )
                }
            mediationService.save(mediator, mediatorAdapterSpec, networksAdapterSpec)
        }

        networkRepository.save(debuggingSuiteInit.networks)
        abTestService.save(debuggingSuiteInit.abTests)
        placementRepository.save(debuggingSuiteInit.placements)
    }

    /**
     * Shares the lock with init(). The replayed init() call below re-enters the same monitor,
     * which JVM monitors allow.
     */
    @Synchronized
    override fun setInitializationResult(initResult: Either<InitResult.Error, InitConfiguration>) {
        if (initResult is Either.Success) {
            initializationStatusMutable.value = InitializationStatus.SdkSucceeded
            // A null scope keeps the current value rather than resetting it.
            initResult.value.scope?.let { scope = it }
            x3mNetworkRepository.save(initResult.value.partners)
            adQualityMutable.value = initResult.value.adQualityConfiguration
        } else {
            initializationStatusMutable.value = InitializationStatus.SdkFailed
        }
        XMediatorLogger.debug(Category.DebuggingSuite) { "Initialization result set" }
        // The deferred call is replayed after a failure too. Status is then SdkFailed, so init()
        // proceeds if a request is stored.
        if (initRequested) {
            initRequested = false
            init()
        }
    }

    override fun setInitializationRequest(request: InitializationRequestDto) {
        this.initRequest = request
    }

    /**
     * If setDebuggingSuiteOpened ran before a store existed, its flag is written now on the IO
     * dispatcher.
     */
    override fun setDataStore(store: DataStore<Preferences>) {
        dataStore = store
        pendingDebuggingSuiteOpened?.let { opened ->
            CoroutineScope(Dispatchers.IO).launch {
                dataStore?.edit { preferences: MutablePreferences ->
                    preferences[DEBUGGING_SUITE_OPENED] = opened
                    XMediatorLogger.info(Category.DebuggingSuite) { "debugging suite opened flag set" }
                }
            }
        }
    }

    /**
     * False when no store is set yet or the key has never been written.
     */
    override suspend fun wasDebuggingSuiteOpened(): Boolean = dataStore?.data?.first()?.get(DEBUGGING_SUITE_OPENED) ?: false

    override fun setDebuggingSuiteOpened() {
        // Recorded first, so the flag is not lost when dataStore is still null and the edit below
        // is skipped.
        pendingDebuggingSuiteOpened = true
        CoroutineScope(Dispatchers.IO).launch {
            dataStore?.edit { preferences: MutablePreferences ->
                preferences[DEBUGGING_SUITE_OPENED] = true
                XMediatorLogger.info(Category.DebuggingSuite) { "debugging suite opened flag set" }
            }
        }
    }

    companion object {
        private const val LOOMIT_SCOPE = "mm"
        /**
         * Boolean preferences key shared by the read in wasDebuggingSuiteOpened and both writes.
         */
        private val DEBUGGING_SUITE_OPENED = booleanPreferencesKey("debugging_suite_opened")
    }
}
