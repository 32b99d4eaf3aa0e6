package games.my.mrgs.ump.internal

import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import games.my.mrgs.ump.MRGSUmpConsentDebugSettings
import games.my.mrgs.ump.MRGSUmpSetupParams

/**
 * Collects the setup settings; UMP consent is requested with the under-age tag it holds.
 */
internal class UmpSetupParamsBuilder : MRGSUmpSetupParams.Builder() {
    private var firebaseInitialization = false
    private var firebaseConsentSetting = false
    private var checkCountry = false
    private var debugSettings: MRGSUmpConsentDebugSettings? = null
    private var consentSyncId: String? = null
    private var tagForUnderAgeOfConsent = false
    private var initTimeout = 0

    override fun enableFirebaseInitialization(enableFirebaseInitialization: Boolean) = apply { firebaseInitialization = enableFirebaseInitialization }

    override fun enableFirebaseConsentSetting(enableFirebaseConsentSetting: Boolean) = apply { firebaseConsentSetting = enableFirebaseConsentSetting }

    override fun setCheckCountryBeforeInit(setCheckCountryBeforeInitEnabled: Boolean) = apply { checkCountry = setCheckCountryBeforeInitEnabled }

    override fun setConsentDebugSettings(mrgsUmpConsentDebugSettings: MRGSUmpConsentDebugSettings?) = apply { debugSettings = mrgsUmpConsentDebugSettings }

    override fun setConsentSyncId(consentSyncId: String) = apply { this.consentSyncId = consentSyncId }

    override fun setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent: Boolean) = apply { this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent }

    override fun setInitTimeout(initTimeout: Int) = apply { this.initTimeout = initTimeout }

    override fun build(): MRGSUmpSetupParams = DefaultSetupParams(
        firebaseConsentSetting,
        firebaseInitialization,
        checkCountry,
        consentSyncId,
        tagForUnderAgeOfConsent,
        debugSettings,
        initTimeout,
    )
}

/** The only MRGSUmpSetupParams that setup accepts. */
internal class DefaultSetupParams(
    private val firebaseConsentSetting: Boolean,
    @JvmField val initFirebase: Boolean,
    @JvmField val checkCountry: Boolean,
    private val consentSyncId: String?,
    private val tagForUnderAgeOfConsent: Boolean,
    private val debugSettings: MRGSUmpConsentDebugSettings?,
    private val initTimeout: Int,
) : MRGSUmpSetupParams() {
    val timeoutSeconds: Long get() = initTimeout.toLong()
    val isTestMode: Boolean get() = debugSettings?.isTestMode == true
    val testDeviceHashedIds: List<String> get() = debugSettings?.testDeviceHashedIds.orEmpty()

    fun requestParameters(context: Context): ConsentRequestParameters {
        // Test mode forces EEA geography so the consent form appears on the listed test devices.
        val consentDebugSettings = when (isTestMode) {
            true -> ConsentDebugSettings.Builder(context).apply {
                setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                testDeviceHashedIds.forEach { addTestDeviceHashedId(it) }
            }.build()
            else -> null
        }
        return ConsentRequestParameters.Builder().apply {
            setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
            consentDebugSettings?.let { setConsentDebugSettings(it) }
        }.build()
    }

    override fun isFirebaseConsentSettingEnabled() = firebaseConsentSetting

    override fun isFirebaseInitializationEnabled() = initFirebase

    override fun isCheckCountryBeforeInitEnabled() = checkCountry

    override fun getConsentSyncId() = consentSyncId

    override fun isTagForUnderAgeOfConsent() = tagForUnderAgeOfConsent

    override fun getConsentDebugSettings() = debugSettings

    override fun getInitTimeout() = initTimeout
}
