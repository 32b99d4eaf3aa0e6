package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import com.braviria.BraviriaParams
import javax.inject.Provider

/**
 * Static factory methods for SDK dependencies.
 */
internal object DependencyFactory {

    /**
     * Creates [PayloadBuilder] for handling device info etc. data.
     *
     * @param appKey application key
     * @param config SDK configuration class
     * @param params [BraviriaParams] object with parameters
     * @param mediationSettings object with the mediation system info
     * @param appInfo object with application info
     * @param deviceInfo object with device info
     * @param userInfo object with user info
     * @param consentManager consent manager
     * @param sessionManager provider of the session manager
     * @param networkStatsProvider network stats provider
     *
     * @return instance of [PayloadBuilder]
     */
    @JvmStatic
    fun createSession(
        appKey: String,
        config: AppConfig,
        params: BraviriaParams,
        mediationSettings: MediationSettings,
        appInfo: DeviceInfo2,
        deviceInfo: DeviceInfo3,
        userInfo: UserIdResolver,
        consentManager: GdprConsentChecker,
        sessionManager: Provider<SessionManager2>,
        networkStatsProvider: PreferencesHolder
    ): PayloadBuilder {
        // Lambdas defer sessionManager.get() to each call, so PayloadBuilder always reads the
        // current session and last ad revenue rather than values captured here.
        val getSettings = { getCoreSettings(sessionManager) }
        val netSettings = { getTrackerSettings(sessionManager) }
        return PayloadBuilder(
            appKey,
            config,
            params,
            mediationSettings,
            appInfo,
            deviceInfo,
            userInfo,
            consentManager,
            getSettings,
            netSettings,
            networkStatsProvider
        )
    }

    /**
     * Resolves the provider on every call; nothing is cached here.
     */
    fun getCoreSettings(sessionManager: Provider<SessionManager2>): Session {
        return sessionManager.get().session
    }

    fun getTrackerSettings(sessionManager: Provider<SessionManager2>): AdRevenueInfo? {
        return sessionManager.get().lastAdRevenue
    }

    @JvmStatic

    fun createPreferencesLazy(context: Context): Lazy<SharedPreferences> {
        // The preference file is not opened until the first access to value.
        return lazy { getPreferences(context) }
    }

    fun getPreferences(context: Context): SharedPreferences {
        // For package "com.example.app", the file is "com.example.app_preferences".
        return context.getSharedPreferences(context.packageName + "_preferences",
            Context.MODE_PRIVATE)
    }

    /**
     * Each provider is created inside try/catch so a throwing constructor, including a
     * class-loading error, is logged and yields null instead of failing the caller. The same
     * applies to the factories below.
     */
    @JvmStatic
    fun createGaidProvider(context: Context): OpenUdidProvider? {
        return try {
            OpenUdidProvider(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e) { "Couldn't create gaid provider" }
            null
        }
    }

    @JvmStatic

    fun createOaidProvider(context: Context): AdvertisingIdProvider? {
        return try {
            AdvertisingIdProvider(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e) { "Couldn't create oaid provider" }
            null
        }
    }

    @JvmStatic

    fun createOdidProvider(context: Context): OdidProvider? {
        return try {
            OdidProvider(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e) { "Couldn't create odid provider" }
            null
        }
    }

    @JvmStatic

    fun createMrgsProvider(context: Context): HuaweiIdProvider? {
        return try {
            HuaweiIdProvider(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e) {
                "Couldn't create MRGS device id provider"
            }
            null
        }
    }

    @JvmStatic

    fun createAfidProvider(context: Context): AfidProvider? {
        return try {
            AfidProvider(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e) { "Couldn't create afid provider" }
            null
        }
    }

    @JvmStatic

    fun createAsidProvider(context: Context): AsidProvider? {
        return try {
            AsidProvider(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e) { "Couldn't create asid provider" }
            null
        }
    }
}
