/*
 * Keeps debug-only settings in one singleton: a fake country code, a test-mode override, an
 * ad-simulation switch with its load parameters, and a memory-monitor switch. Each is held in
 * memory and persisted in a DataStore of Preferences. The init functions read one store snapshot
 * at startup to fill the in-memory state. Setters change memory where they do, then launch a
 * fire-and-forget IO coroutine that edits the store given to setDataStore, so nothing persists
 * until that call has run. It also opens third-party ad network debug tools by finding adapter
 * classes by name through reflection, and logs a warning instead of throwing when they are absent.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.app.Activity
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Object to help manage developer settings.
 * 
 * This object provides functionality for:
 * - Override testMode feature control
 * - Fake country code settings
 * - Ad simulation control
 * - Ad loading with simulated params
 * - Memory monitoring control
 * - Third-party ad network dashboard access (if supported)
 * 
 * Fake country code and test mode settings are persistent across app sessions using DataStore Preferences.
 *
 */
object DeveloperSettingsHelper {
    /**
     * Acts as the invocation handler for the runtime proxy built in openNextGenAdInspector, so
     * every call on the proxied listener lands here. Only a method named onAdInspectorClosed
     * triggers the close callback. Every call, including that one, returns null, which is the
     * result a void listener method expects.
     */
    private fun adInspectorClosedHandler(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        if (method.name == "onAdInspectorClosed") {
            adInspectorClosedCallback().run()
        }
        return null
    }

    /**
     * Builds a new Runnable on each call. The same callback is handed to the adapter
     * openAdInspector functions and run from both proxy handlers; all it does is log the close.
     */
    private fun adInspectorClosedCallback(): Runnable = Runnable {
        logMessage(adInspectorClosedMessage())
    }

    private fun adInspectorClosedMessage(): String = "Google's AdInspector closed."

    // DataStore Preferences
    // region
    private var dataStore: DataStore<Preferences>? = null

    /**
     * Every setter edits the store through dataStore?.edit, so before this call those edits are
     * skipped and nothing is remembered across launches. The fake country code is loaded
     * asynchronously, so customCountryCode may still hold its old value for a moment after this
     * returns.
     */
    fun setDataStore(store: DataStore<Preferences>) {
        dataStore = store
        initFakeCountryCode()
    }

    /**
     * Reads only the first emitted snapshot. If the key is absent, or dataStore is null,
     * customCountryCode is assigned null, which replaces whatever value memory held before.
     */
    private fun initFakeCountryCode() {
        CoroutineScope(Dispatchers.IO).launch {
            val preferences = dataStore?.data?.first()
            customCountryCode = preferences?.get(FAKE_COUNTRY_CODE_KEY)
        }
    }

    /**
     * Stored upper-cased by setFakeCountryCode. An empty code is never written; the key is removed
     * instead.
     */
    private val FAKE_COUNTRY_CODE_KEY = stringPreferencesKey("x3m_fake_country_code")
    /**
     * Encodes a tri-state as an int: 1 means true, 0 means false, and an absent key means no
     * override. It is internal, so code outside this object may read the same key.
     */
    internal val X3M_OVERRIDE_TEST_MODE_KEY = intPreferencesKey("x3m_override_test_mode")
    private val AD_SIMULATION_ENABLED_KEY = booleanPreferencesKey("x3m_ad_simulation_enabled")
    private val MEMORY_MONITOR_ENABLED_KEY = booleanPreferencesKey("x3m_memory_monitor_enabled")

    // Ad Simulation Load Params Keys
    private val AD_SIMULATION_LOAD_TIME_KEY = stringPreferencesKey("x3m_ad_simulation_load_time")
    /**
     * All load-param keys are string-typed, so numbers and booleans are saved with toString and
     * must be parsed by whoever consumes getAdSimulationLoadParams. Adding a parameter means
     * touching initAdSimulation, both halves of saveAdSimulationLoadParams, and
     * clearAdSimulationLoadParams, because each lists the keys by hand.
     */
    private val AD_SIMULATION_EXPIRATION_TIME_KEY =
        stringPreferencesKey("x3m_ad_simulation_expiration_time")
    private val AD_SIMULATION_EXPIRATION_ON_PRESENT_KEY =
        stringPreferencesKey("x3m_ad_simulation_expiration_on_present")
    private val AD_SIMULATION_OPEN_TIME_KEY = stringPreferencesKey("x3m_ad_simulation_open_time")
    private val AD_SIMULATION_SHOW_TIME_KEY = stringPreferencesKey("x3m_ad_simulation_show_time")
    private val AD_SIMULATION_IMPRESSION_TIME_KEY =
        stringPreferencesKey("x3m_ad_simulation_impression_time")
    private val AD_SIMULATION_CLICK_TIME_KEY = stringPreferencesKey("x3m_ad_simulation_click_time")
    private val AD_SIMULATION_CLOSE_TIME_KEY = stringPreferencesKey("x3m_ad_simulation_close_time")
    private val AD_SIMULATION_REWARD_TIME_KEY = stringPreferencesKey("x3m_ad_simulation_reward_time")
    private val AD_SIMULATION_EXCEPTION_TIME_KEY =
        stringPreferencesKey("x3m_ad_simulation_exception_time")
    private val AD_SIMULATION_LOAD_ERROR_CODE_KEY =
        stringPreferencesKey("x3m_ad_simulation_load_error_code")
    private val AD_SIMULATION_LOAD_ERROR_NAME_KEY =
        stringPreferencesKey("x3m_ad_simulation_load_error_name")
    private val AD_SIMULATION_PRESENT_ERROR_CODE_KEY =
        stringPreferencesKey("x3m_ad_simulation_present_error_code")
    private val AD_SIMULATION_PRESENT_ERROR_NAME_KEY =
        stringPreferencesKey("x3m_ad_simulation_present_error_name")
    private val AD_SIMULATION_DEVELOP_MODE_KEY =
        stringPreferencesKey("x3m_ad_simulation_develop_mode_v2")
    private val AD_SIMULATION_PRESENT_ERROR_AD_FORMAT_KEY =
        stringPreferencesKey("x3m_ad_simulation_present_error_ad_format")

    // Ad Simulation load params
    private val adSimulationLoadParams = ConcurrentHashMap<String, String>()

    // endregion

    // Memory Monitor
    // region
    internal suspend fun initMemoryMonitor(store: DataStore<Preferences>) {
        // Reads from the store passed in rather than the dataStore field, so this works before
        // setDataStore has been called. A missing key counts as disabled, and then the monitor is
        // not started.
        try {
            val preferences = store.data.first()
            val enabled = preferences[MEMORY_MONITOR_ENABLED_KEY] ?: false
            XMediatorLogger.debug(Category.debuggingSuite) {
                memoryMonitorInitializedMessage(enabled)
            }
            if (enabled) {
                // Starts the monitor held by the dependency container. The same instance is
                // started and stopped by setMemoryMonitorEnabled.
                ServiceLocator.memoryMonitor.value.start()
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates instead of being logged as
            // an init failure. Any other exception becomes a warning and startup continues.
            throw e
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                memoryMonitorInitFailureMessage(e)
            }
        }
    }

    /**
     * The start or stop happens at once on the caller's thread, while persistence runs later on
     * IO. If dataStore is null, the switch still takes effect now but is forgotten at the next
     * launch.
     */
    fun setMemoryMonitorEnabled(enabled: Boolean) {
        if (enabled) {
            ServiceLocator.memoryMonitor.value.start()
        } else {
            ServiceLocator.memoryMonitor.value.stop()
        }
        CoroutineScope(Dispatchers.IO).launch {
            dataStore?.edit { preferences ->
                XMediatorLogger.debug(Category.debuggingSuite) {
                    "Setting memory monitor enabled to $enabled"
                }
                // This value is what initMemoryMonitor reads on the next start.
                preferences[MEMORY_MONITOR_ENABLED_KEY] = enabled
            }
        }
    }
    // endregion

    // AdSimulation
    // region
    internal suspend fun initAdSimulation(store: DataStore<Preferences>) {
        // Unlike initMemoryMonitor, this has no exception handling, so a failure to read the store
        // propagates to the caller.
        val preferences = store.data.first()
        // Init AdSimulation without persisting the value again
        adSimulationEnabledState = preferences[AD_SIMULATION_ENABLED_KEY] ?: false
        XMediatorLogger.debug(Category.debuggingSuite) {
            adSimulationInitializedMessage()
        }
        // Init AdSimulation load params
        adSimulationLoadParams.clear()
        // The map was cleared first, so a parameter missing from the store cannot survive from
        // earlier in-memory state. Each present key is copied under its snake_case map key and
        // absent ones are skipped. For example, a store holding only load time "1500" and develop
        // mode "true" leaves a map of two entries: load_time and develop_mode.
        preferences[AD_SIMULATION_LOAD_TIME_KEY]?.let {
            adSimulationLoadParams["load_time"] = it
        }
        preferences[AD_SIMULATION_EXPIRATION_TIME_KEY]?.let {
            adSimulationLoadParams["expiration_time"] = it
        }
        preferences[AD_SIMULATION_EXPIRATION_ON_PRESENT_KEY]?.let {
            adSimulationLoadParams["expiration_on_present"] = it
        }
        preferences[AD_SIMULATION_OPEN_TIME_KEY]?.let {
            adSimulationLoadParams["open_time"] = it
        }
        preferences[AD_SIMULATION_SHOW_TIME_KEY]?.let {
            adSimulationLoadParams["show_time"] = it
        }
        preferences[AD_SIMULATION_IMPRESSION_TIME_KEY]?.let {
            adSimulationLoadParams["impression_time"] = it
        }
        preferences[AD_SIMULATION_CLICK_TIME_KEY]?.let {
            adSimulationLoadParams["click_time"] = it
        }
        preferences[AD_SIMULATION_CLOSE_TIME_KEY]?.let {
            adSimulationLoadParams["close_time"] = it
        }
        preferences[AD_SIMULATION_REWARD_TIME_KEY]?.let {
            adSimulationLoadParams["reward_time"] = it
        }
        preferences[AD_SIMULATION_EXCEPTION_TIME_KEY]?.let {
            adSimulationLoadParams["exception_time"] = it
        }
        preferences[AD_SIMULATION_LOAD_ERROR_CODE_KEY]?.let {
            adSimulationLoadParams["load_error_code"] = it
        }
        preferences[AD_SIMULATION_LOAD_ERROR_NAME_KEY]?.let {
            adSimulationLoadParams["load_error_name"] = it
        }
        preferences[AD_SIMULATION_PRESENT_ERROR_CODE_KEY]?.let {
            adSimulationLoadParams["present_error_code"] = it
        }
        preferences[AD_SIMULATION_PRESENT_ERROR_NAME_KEY]?.let {
            adSimulationLoadParams["present_error_name"] = it
        }
        preferences[AD_SIMULATION_DEVELOP_MODE_KEY]?.let {
            adSimulationLoadParams["develop_mode"] = it
        }
        preferences[AD_SIMULATION_PRESENT_ERROR_AD_FORMAT_KEY]?.let {
            adSimulationLoadParams["present_error_ad_format"] = it
        }
        // The message reports the map size at this point, which is the number of keys found in the
        // store.
        XMediatorLogger.debug(Category.debuggingSuite) {
            adSimulationParamsInitializedMessage()
        }
    }

    /**
     * Marked volatile so that a write from the setter or from initAdSimulation is seen by reads on
     * other threads.
     */
    @Volatile
    private var adSimulationEnabledState: Boolean = false

    /**
     * The setter updates memory synchronously, so the getter reflects the change at once. The
     * store write happens later on IO and is skipped when dataStore is null.
     */
    var adSimulationEnabled: Boolean
        get() = adSimulationEnabledState
        set(value) {
            adSimulationEnabledState = value
            CoroutineScope(Dispatchers.IO).launch {
                dataStore?.edit { preferences ->
                    XMediatorLogger.debug(Category.debuggingSuite) { "Ad Simulation initialized: $value" }
                    preferences[AD_SIMULATION_ENABLED_KEY] = value
                }
            }
        }
    
    /**
     * Gets all saved ad simulation load parameters.
     * Returns parameters saved in memory.
     */
    fun getAdSimulationLoadParams(): Map<String, String> = adSimulationLoadParams.toMap()

    /**
     * Saves ad simulation load parameters to DataStore for persistence.
     */
    fun saveAdSimulationLoadParams(
        loadTime: Long?,
        expirationTime: Long?,
        expirationOnPresent: Boolean,
        openTime: Long?,
        showTime: Long?,
        impressionTime: Long?,
        clickTime: Long?,
        closeTime: Long?,
        rewardTime: Long?,
        exceptionTime: Long?,
        loadErrorCode: Int?,
        loadErrorName: String?,
        presentErrorCode: Int?,
        presentErrorName: String?,
        developMode: Boolean,
        presentErrorAdFormat: String?,
    ) {
        // Replaces the whole parameter set rather than merging into it. Null arguments drop their
        // key, while expirationOnPresent and developMode are always written. Memory is updated
        // before the IO launch, so getAdSimulationLoadParams returns the new values immediately.
        XMediatorLogger.debug(Category.debuggingSuite) {
            savingAdSimulationLoadParamsMessage()
        }

        // Save to memory for immediate access
        adSimulationLoadParams.clear()
        // Trace: loadTime=1500, expirationOnPresent=false, developMode=true and every other
        // argument null gives a map of exactly {load_time="1500", expiration_on_present="false",
        // develop_mode="true"}.
        loadTime?.let { adSimulationLoadParams["load_time"] = it.toString() }
        expirationTime?.let { adSimulationLoadParams["expiration_time"] = it.toString() }
        // Always present after a save, even when false, unlike the nullable parameters.
        adSimulationLoadParams["expiration_on_present"] = expirationOnPresent.toString()
        openTime?.let { adSimulationLoadParams["open_time"] = it.toString() }
        showTime?.let { adSimulationLoadParams["show_time"] = it.toString() }
        impressionTime?.let { adSimulationLoadParams["impression_time"] = it.toString() }
        clickTime?.let { adSimulationLoadParams["click_time"] = it.toString() }
        closeTime?.let { adSimulationLoadParams["close_time"] = it.toString() }
        rewardTime?.let { adSimulationLoadParams["reward_time"] = it.toString() }
        exceptionTime?.let { adSimulationLoadParams["exception_time"] = it.toString() }
        loadErrorCode?.let { adSimulationLoadParams["load_error_code"] = it.toString() }
        loadErrorName?.let { adSimulationLoadParams["load_error_name"] = it }
        presentErrorCode?.let { adSimulationLoadParams["present_error_code"] = it.toString() }
        presentErrorName?.let { adSimulationLoadParams["present_error_name"] = it }
        adSimulationLoadParams["develop_mode"] = developMode.toString()
        presentErrorAdFormat?.let { adSimulationLoadParams["present_error_ad_format"] = it }

        // Save to DataStore for persistence
        CoroutineScope(Dispatchers.IO).launch {
            // Removing every key before writing mirrors the in-memory clear, so a parameter passed
            // as null now is also absent after a restart. The removals and writes run inside one
            // edit transaction, so a reader sees either the old set or the new one, never a mix.
            dataStore?.edit { preferences ->
                // Clear existing keys
                preferences.remove(AD_SIMULATION_LOAD_TIME_KEY)
                preferences.remove(AD_SIMULATION_EXPIRATION_TIME_KEY)
                preferences.remove(AD_SIMULATION_EXPIRATION_ON_PRESENT_KEY)
                preferences.remove(AD_SIMULATION_OPEN_TIME_KEY)
                preferences.remove(AD_SIMULATION_SHOW_TIME_KEY)
                preferences.remove(AD_SIMULATION_IMPRESSION_TIME_KEY)
                preferences.remove(AD_SIMULATION_CLICK_TIME_KEY)
                preferences.remove(AD_SIMULATION_CLOSE_TIME_KEY)
                preferences.remove(AD_SIMULATION_REWARD_TIME_KEY)
                preferences.remove(AD_SIMULATION_EXCEPTION_TIME_KEY)
                preferences.remove(AD_SIMULATION_LOAD_ERROR_CODE_KEY)
                preferences.remove(AD_SIMULATION_LOAD_ERROR_NAME_KEY)
                preferences.remove(AD_SIMULATION_PRESENT_ERROR_CODE_KEY)
                preferences.remove(AD_SIMULATION_PRESENT_ERROR_NAME_KEY)
                preferences.remove(AD_SIMULATION_DEVELOP_MODE_KEY)
                preferences.remove(AD_SIMULATION_PRESENT_ERROR_AD_FORMAT_KEY)

                // Save new values
                loadTime?.let { preferences[AD_SIMULATION_LOAD_TIME_KEY] = it.toString() }
                expirationTime?.let { preferences[AD_SIMULATION_EXPIRATION_TIME_KEY] = it.toString() }
                // Stored as "true" or "false"; initAdSimulation copies the string unchanged.
                preferences[AD_SIMULATION_EXPIRATION_ON_PRESENT_KEY] = expirationOnPresent.toString()
                openTime?.let { preferences[AD_SIMULATION_OPEN_TIME_KEY] = it.toString() }
                showTime?.let { preferences[AD_SIMULATION_SHOW_TIME_KEY] = it.toString() }
                impressionTime?.let { preferences[AD_SIMULATION_IMPRESSION_TIME_KEY] = it.toString() }
                clickTime?.let { preferences[AD_SIMULATION_CLICK_TIME_KEY] = it.toString() }
                closeTime?.let { preferences[AD_SIMULATION_CLOSE_TIME_KEY] = it.toString() }
                rewardTime?.let { preferences[AD_SIMULATION_REWARD_TIME_KEY] = it.toString() }
                exceptionTime?.let { preferences[AD_SIMULATION_EXCEPTION_TIME_KEY] = it.toString() }
                loadErrorCode?.let { preferences[AD_SIMULATION_LOAD_ERROR_CODE_KEY] = it.toString() }
                loadErrorName?.let { preferences[AD_SIMULATION_LOAD_ERROR_NAME_KEY] = it }
                presentErrorCode?.let { preferences[AD_SIMULATION_PRESENT_ERROR_CODE_KEY] = it.toString() }
                presentErrorName?.let { preferences[AD_SIMULATION_PRESENT_ERROR_NAME_KEY] = it }
                // Like expiration_on_present, this is written on every save.
                preferences[AD_SIMULATION_DEVELOP_MODE_KEY] = developMode.toString()
                presentErrorAdFormat?.let { preferences[AD_SIMULATION_PRESENT_ERROR_AD_FORMAT_KEY] = it }

                XMediatorLogger.debug(Category.debuggingSuite) {
                    "Ad simulation params saved"
                }
            }
        }
    }

    private fun savingAdSimulationLoadParamsMessage(): String = "Saving ad simulation load params"

    /**
     * Clears all ad simulation load parameters from memory and DataStore.
     */
    fun clearAdSimulationLoadParams() {
        // Memory is emptied synchronously and the store is emptied later on IO. If dataStore is
        // null, the persisted parameters remain and initAdSimulation restores them at the next
        // start.
        XMediatorLogger.debug(Category.debuggingSuite) {
            clearAdSimulationLoadParamsMessage()
        }

        // Clear from memory
        adSimulationLoadParams.clear()

        // Clear from DataStore
        CoroutineScope(Dispatchers.IO).launch {
            // This removes the same sixteen keys that saveAdSimulationLoadParams removes before
            // writing.
            dataStore?.edit { preferences ->
                preferences.remove(AD_SIMULATION_LOAD_TIME_KEY)
                preferences.remove(AD_SIMULATION_EXPIRATION_TIME_KEY)
                preferences.remove(AD_SIMULATION_EXPIRATION_ON_PRESENT_KEY)
                preferences.remove(AD_SIMULATION_OPEN_TIME_KEY)
                preferences.remove(AD_SIMULATION_SHOW_TIME_KEY)
                preferences.remove(AD_SIMULATION_IMPRESSION_TIME_KEY)
                preferences.remove(AD_SIMULATION_CLICK_TIME_KEY)
                preferences.remove(AD_SIMULATION_CLOSE_TIME_KEY)
                preferences.remove(AD_SIMULATION_REWARD_TIME_KEY)
                preferences.remove(AD_SIMULATION_EXCEPTION_TIME_KEY)
                preferences.remove(AD_SIMULATION_LOAD_ERROR_CODE_KEY)
                preferences.remove(AD_SIMULATION_LOAD_ERROR_NAME_KEY)
                preferences.remove(AD_SIMULATION_PRESENT_ERROR_CODE_KEY)
                preferences.remove(AD_SIMULATION_PRESENT_ERROR_NAME_KEY)
                preferences.remove(AD_SIMULATION_DEVELOP_MODE_KEY)
                preferences.remove(AD_SIMULATION_PRESENT_ERROR_AD_FORMAT_KEY)
                XMediatorLogger.debug(Category.debuggingSuite) {
                    "Ad simulation params cleared"
                }
            }
        }
    }

    private fun clearAdSimulationLoadParamsMessage(): String = "Clearing ad simulation load params"

    /**
     * Counts the entries present when the message is built, which happens only if the debug log is
     * evaluated.
     */
    private fun adSimulationParamsInitializedMessage(): String = "Ad simulation params initialized: ${adSimulationLoadParams.size} params"

    /**
     * Reads through the public getter, which returns the volatile backing field.
     */
    private fun adSimulationInitializedMessage(): String = "Ad Simulation initialized: $adSimulationEnabled"
    // endregion

    // region
    /**
     * The currently set custom country code.
     * Null if no custom country code is set.
     */
    var customCountryCode: String? = null
    /**
     * This is a tri-state with null meaning no override. Only initOverrideTestMode assigns it;
     * setOverrideTestMode writes the store alone. getOverrideTestMode therefore returns the value
     * loaded at the last init, not the last value set.
     */
    private var overrideTestMode: Boolean? = null
    // endregion

    private fun memoryMonitorInitFailureMessage(e: Exception): String = "Couldn't initialize memory monitor: ${e.message}, stacktrace: ${stackTraceToString(e)}"

    private fun memoryMonitorInitializedMessage(enabled: Boolean): String = "Memory monitor initialized: $enabled"

    // DataStore Preferences
    // region
    /**
     * Sets a custom fake country code.
     * The code is stored in upper case.
     * The setting persists across app sessions using DataStore.
     * 
     * @param countryCode The country code to use.
     *                    Pass null or empty string to clear the custom value.
     */
    fun setFakeCountryCode(countryCode: String?) {
        // Persisting and the in-memory update run in the same coroutine, with memory updated only
        // after the edit finishes. Callers therefore see customCountryCode change asynchronously.
        // When dataStore is null the edit is skipped, but memory is still updated.
        CoroutineScope(Dispatchers.IO).launch {
            dataStore?.edit { preferences ->
                XMediatorLogger.debug(Category.debuggingSuite) {
                    "Setting fake country code to ${countryCode.orEmpty()}"
                }
                if (countryCode.isNullOrEmpty()) {
                    preferences.remove(FAKE_COUNTRY_CODE_KEY)
                } else {
                    // Kotlin's uppercase() uses the root locale, so the result does not depend on
                    // the device language. For example, "es" is stored as "ES".
                    preferences[FAKE_COUNTRY_CODE_KEY] = countryCode.uppercase()
                }
            }
            // This applies the same rule as the store: null or "" gives null, and "fr" gives "FR".
            customCountryCode = countryCode?.takeIf { it.isNotEmpty() }?.uppercase()
        }
    }

    /**
     * Gets the override test mode value loaded from DataStore.
     * Returns null if no override is set (never set or user cleared it).
     * 
     * returns: null if not set, true if override enabled, false if disabled
     */
    fun getOverrideTestMode(): Boolean? = overrideTestMode

    /**
     * Sets an override for testMode feature.
     * This allows developers to override the testMode feature state.
     * The setting persists across app sessions using DataStore.
     * 
     * @param enable true to enable testMode override, false to disable, null to clear the override
     */
    internal fun setOverrideTestMode(enable: Boolean?) {
        // Only the store changes here; the in-memory override is refreshed by
        // initOverrideTestMode.
        CoroutineScope(Dispatchers.IO).launch {
            dataStore?.edit { preferences ->
                XMediatorLogger.debug(Category.debuggingSuite) {
                    "Setting override testMode to $enable"
                }
                when (enable) {
                    true -> preferences[X3M_OVERRIDE_TEST_MODE_KEY] = 1
                    false -> preferences[X3M_OVERRIDE_TEST_MODE_KEY] = 0
                    null -> preferences.remove(X3M_OVERRIDE_TEST_MODE_KEY)
                }
            }
        }
    }

    internal suspend fun initOverrideTestMode(store: DataStore<Preferences>) {
        val preferences = store.data.first()
        val value = preferences[X3M_OVERRIDE_TEST_MODE_KEY]
        // Decodes the int encoding. Any other stored number, such as 2, and an absent key both
        // give null.
        overrideTestMode = when (value) {
            1 -> true
            0 -> false
            else -> null
        }
    }
    // endregion

    // Adapter Dashboards
    // region
    /**
     * Opens AppLovin Max's Creative Debugger.
     */
    fun openCreativeDebugger(context: Context) {
        // Call the adapter method through reflection, if available
        try {
            // Top-level Kotlin functions compile into static methods of the file's Kt class, so
            // the method is found on that class and invoked with a null receiver. A missing
            // adapter, a missing method, or an exception thrown inside the target ends in the
            // catch and is logged as a warning.
            val adapterClass = Class.forName("com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt")
            val method = adapterClass.getMethod("openCreativeDebugger", Context::class.java)
            method.invoke(null, context)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                "Couldn't open Max's Creative Debugger through adapter: ${e.message}, stacktrace: ${stackTraceToString(e)}"
            }
        }
    }

    /**
     * Opens Google AdMob's AdInspector.
     * Checks if NextGen SDK is present and calls the appropriate adapter function.
     */
    fun openGoogleAdInspector(context: Context) {
        // Check if NextGen SDK is present
        val isNextGenSdkPresent = try {
            // Probes for the newer SDK's MobileAds class. The result decides both which adapter is
            // tried and which direct fallback runs if the adapter fails.
            Class.forName("com.google.android.libraries.ads.mobile.sdk.MobileAds")
            true
        } catch (_: ClassNotFoundException) {
            false
        }

        // Call the adapter method through reflection, if available
        try {
            // Each adapter exposes openAdInspector(Context, Runnable); only the class looked up
            // differs.
            if (isNextGenSdkPresent) {
                // NextGen adapter
                val adapterClass = Class.forName("com.weldedor.android.xmediator.mediation.google.utils.AdInspectorUtilsKt")
                val method = adapterClass.getMethod("openAdInspector", Context::class.java, Runnable::class.java)
                method.invoke(null, context, adInspectorClosedCallback())
            } else {
                // Non-NextGen adapter
                val adapterClass = Class.forName("com.drabenex.xmediator.mediation.google_ads.utils.AdInspectorUtilsKt")
                val method = adapterClass.getMethod("openAdInspector", Context::class.java, Runnable::class.java)
                method.invoke(null, context, adInspectorClosedCallback())
            }
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                "Couldn't open Google's AdInspector through adapter: ${e.message}, stacktrace: ${stackTraceToString(e)}"
            }
            // The fallback matches the SDK that was detected, so it is never attempted against an
            // SDK that the probe did not find.
            if (isNextGenSdkPresent) {
                openNextGenAdInspector()
            } else {
                openAdInspectorFallback(context)
            }
        }
    }

    /**
     * Fallback method using reflection to open Google AdMob's AdInspector
     * with the non-NextGen SDK.
     */
    private fun openAdInspectorFallback(context: Context) {
        // Calls the older SDK's static openAdInspector(Context, listener) directly. Any reflection
        // failure is logged rather than thrown.
        try {
            logMessage(attemptingAdInspectorFallbackMessage())
            val mobileAdsClass = Class.forName("com.google.android.gms.ads.MobileAds")
            val onAdInspectorClosedListenerClass = Class.forName("com.google.android.gms.ads.OnAdInspectorClosedListener")
            val openAdInspectorMethod = mobileAdsClass.getMethod("openAdInspector", Context::class.java, onAdInspectorClosedListenerClass)

            // The listener interface is not available at compile time, so it is implemented at
            // runtime with a dynamic proxy whose handler is adInspectorInvocationHandler.
            val onAdInspectorClosedListener =
                Proxy.newProxyInstance(
                    onAdInspectorClosedListenerClass.classLoader,
                    arrayOf(onAdInspectorClosedListenerClass),
                    DeveloperSettingsHelper::adInspectorInvocationHandler,
                )

            // A null receiver is used because the method is static.
            openAdInspectorMethod.invoke(null, context, onAdInspectorClosedListener)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                adInspectorFallbackErrorMessage(e)
            }
        }
    }

    private fun adInspectorFallbackErrorMessage(e: Exception): String = "Couldn't open Google's AdInspector using fallback: ${e.message}, , stacktrace: ${stackTraceToString(e)}"

    /**
     * Same logic as adInspectorClosedHandler: only onAdInspectorClosed runs the close callback,
     * and every call returns null.
     */
    private fun adInspectorInvocationHandler(
        proxy: Any?,
        method: Method,
        args: Array<Any?>?,
    ): Any? {
        if (method.name == "onAdInspectorClosed") {
            adInspectorClosedCallback().run()
        }
        return null
    }

    private fun attemptingAdInspectorFallbackMessage(): String = "Attempting to open Google's AdInspector using fallback"

    /**
     * Fallback method using reflection to open Google's NextGen AdInspector.
     */
    private fun openNextGenAdInspector() {
        // The newer SDK's openAdInspector takes only the listener, so no Context is passed here.
        try {
            logMessage(attemptingNextGenAdInspectorFallbackMessage())
            val mobileAdsClass = Class.forName("com.google.android.libraries.ads.mobile.sdk.MobileAds")
            val adInspectorClosedListenerClass = Class.forName("com.google.android.libraries.ads.mobile.sdk.common.OnAdInspectorClosedListener")
            val openAdInspectorMethod =
                mobileAdsClass.getMethod(
                    "openAdInspector",
                    adInspectorClosedListenerClass,
                )

            // Built like the proxy in openAdInspectorFallback, but against the newer SDK's
            // listener interface and with adInspectorClosedHandler.
            val adInspectorClosedListener =
                Proxy.newProxyInstance(
                    adInspectorClosedListenerClass.classLoader,
                    arrayOf(adInspectorClosedListenerClass),
                    DeveloperSettingsHelper::adInspectorClosedHandler,
                )

            openAdInspectorMethod.invoke(null, adInspectorClosedListener)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                nextGenAdInspectorFallbackErrorMessage(
                    e,
                )
            }
        }
    }

    private fun nextGenAdInspectorFallbackErrorMessage(e: Exception): String =
        "Couldn't open Google's NextGen AdInspector using fallback: ${e.message}, , stacktrace: ${stackTraceToString(e)}"

    private fun attemptingNextGenAdInspectorFallbackMessage(): String = "Attempting to open Google's NextGen AdInspector using fallback"

    /**
     * Opens MelveLix's Test Suite.
     */
    fun openMelveLixTestSuite(context: Context) {
        // Call the adapter method through reflection, if available
        try {
            // Uses the same pattern as openCreativeDebugger: a static adapter function found by
            // name and invoked with a null receiver, with failures logged.
            val adapterClass = Class.forName("com.drabenex.xmediator.mediation.melvelix.MelveLixExtensionsKt")
            val method = adapterClass.getMethod("openIntegrationTestSuite", Context::class.java)
            method.invoke(null, context)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                "Couldn't open MelveLix's Test Suite through adapter: ${e.message}, stacktrace: ${stackTraceToString(e)}"
            }
        }
    }

    /**
     * Opens MelveLix's Integration Helper.
     */
    fun openMelveLixIntegrationHelper(context: Context) {
        // Call the adapter method through reflection, if available
        try {
            // This reaches the same adapter class as the test-suite call but invokes
            // validateIntegration.
            val adapterClass = Class.forName("com.drabenex.xmediator.mediation.melvelix.MelveLixExtensionsKt")
            val method = adapterClass.getMethod("validateIntegration", Context::class.java)
            method.invoke(null, context)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                "Couldn't open MelveLix's Integration Helper through adapter: ${e.message}, stacktrace: ${stackTraceToString(e)}"
            }
        }
    }

    /**
     * Opens Fairbid's Test Suite.
     */
    fun openFairbidTestSuite(activity: Activity) {
        // Call the adapter method through reflection, if available
        try {
            // This adapter function takes an Activity, not a Context, so getMethod must name
            // Activity or the lookup fails.
            val adapterClass = Class.forName("com.drabenex.xmediator.mediation.fairbid.utils.TestSuiteUtilsKt")
            val method = adapterClass.getMethod("openTestSuite", Activity::class.java)
            method.invoke(null, activity)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                "Couldn't open Fairbid Test Suite through adapter: ${e.message}, stacktrace: ${stackTraceToString(e)}"
            }
        }
    }

    /**
     * Opens AppLovin Max's Mediation Debugger.
     */
    fun openMaxMediationDebugger(context: Context) {
        // Call the adapter method through reflection, if available
        try {
            // Shares the adapter class used by openCreativeDebugger but calls
            // openMediationDebugger.
            val adapterClass = Class.forName("com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt")
            val method = adapterClass.getMethod("openMediationDebugger", Context::class.java)
            method.invoke(null, context)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                "Couldn't open Max's Mediation Debugger through adapter: ${e.message}, stacktrace: ${stackTraceToString(e)}"
            }
        }
    }

    /**
     * Opens AppHarbr's Integration Dashboard.
     */
    fun openAppHarbrIntegrationDashboard(adSdk: String?) {
        // A null SDK name is logged and the call returns before any reflection is attempted.
        if (adSdk == null) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                appHarbrAdSdkNullMessage()
            }
            return
        }
        // Call the adapter method through reflection, if available
        try {
            // The adapter function receives the SDK name unchanged as its single String argument.
            val adapterClass = Class.forName("com.weldedor.xmediator.tools.appharbr.utils.AppHarbrUtilsKt")
            val method = adapterClass.getMethod("openIntegrationDashboard", String::class.java)
            method.invoke(null, adSdk)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) {
                appHarbrDashboardErrorMessage(e)
            }
        }
    }

    private fun appHarbrAdSdkNullMessage(): String = "Couldn't open AppHarbr's Integration Dashboard through adapter: adSdk is null"

    private fun appHarbrDashboardErrorMessage(e: Exception): String = "Couldn't open AppHarbr's Integration Dashboard through adapter: ${e.message}, stacktrace: ${stackTraceToString(e)}"
    // endregion

    // region
    private fun logMessage(message: String) {
        // The message is already built, so the lazy lambda only returns it.
        XMediatorLogger.debug(Category.debuggingSuite) {
            message
        }
    }

    /**
     * Uses only the exception's own frames; any cause is not included. For example, an
     * IllegalStateException("boom") with two frames gives "java.lang.IllegalStateException:
     * boom\n\tat A.f(A.kt:1)\n\tat B.g(B.kt:2)\n".
     */
    private fun stackTraceToString(e: Exception) = e.stackTrace.joinToString(prefix = "${e.javaClass.name}: ${e.message}\n", separator = "") { "\tat $it\n" }
    // endregion
}
