/*
 * Implements the MRGSUmp consent API on top of Google's User Messaging Platform. setup checks the
 * AdMob app id in the manifest, caches one ConsentInformation together with the application
 * context, and launches runSetup on a background scope. The status getters read that cached object
 * and the IAB TCF strings in default SharedPreferences, and they return false until setup has run.
 * The notice and privacy-options forms report to a callback and, on success, may call
 * onConsentChanged, which records metric codes, publishes a finished event, applies Firebase
 * consent at most once and notifies the listener holder.
 */
package games.my.mrgs.ump.internal

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import games.my.mrgs.MRGSError
import games.my.mrgs.didomi.internal.AcceptanceLevel
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.bus.ConsentEvents
import games.my.mrgs.internal.bus.data.ConsentStatus
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.ump.MRGSUmp
import games.my.mrgs.ump.MRGSUmpListener
import games.my.mrgs.ump.MRGSUmpSetupParams
import games.my.mrgs.ump.internal.api.Api
import games.my.mrgs.utils.optional.Consumer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class MRGSUmpImpl : MRGSUmp() {

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later setup calls can
     * still launch on it, and the work runs on Dispatchers.Default rather than on the caller's
     * thread.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSUmp"))
    internal val mutex = Mutex()
    internal val setupStarted = AtomicBoolean(false)
    /**
     * onConsentChanged sets this once through compareAndSet, and nothing clears it, reset
     * included, so Firebase analytics is enabled at most once per instance.
     */
    private val firebaseConsentApplied = AtomicBoolean(false)
    internal val listenerHolder = ConsentListenerImpl()
    internal val state = AtomicReference(SetupState.NONE)
    /**
     * The cast expects MRGService.getInstance() to be an MRGServiceImpl; any other type makes
     * construction of this class throw ClassCastException.
     */
    internal val apiClient = Api((MRGService.getInstance() as MRGServiceImpl).hostConfig)
    @JvmField
    internal val consentLogger = lazy {
        PendingMetrics()
    }

    internal var job: Job? = null

    @Volatile
    internal var setupParams: MRGSUmpSetupParams? = null

    @Volatile
    private var consentInformation: ConsentInformation? = null

    @Volatile
    internal lateinit var context: Context

    override fun setup(activity: Activity, setupParams: MRGSUmpSetupParams) {
        Log.d("MRGService", "[MRGSUmp] #setup")

        // A missing or blank APPLICATION_ID throws IllegalStateException to the caller before any
        // UMP work starts. A known example placeholder only logs a warning, and an unreadable
        // ApplicationInfo is logged and ignored.
        try {
            val applicationInfo = activity.packageManager
                .getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            if (metaData == null || !metaData.containsKey("com.google.android.gms.ads.APPLICATION_ID")) {
                throw IllegalStateException("Missing AdMob Application ID in AndroidManifest.xml. Add <meta-data android:name=\"com.google.android.gms.ads.APPLICATION_ID\" android:value=\"YOUR_ADMOB_APP_ID\"/> inside the <application> tag.")
            }
            val appId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
            if (appId.isNullOrBlank()) {
                throw IllegalStateException("android:name=\"com.google.android.gms.ads.APPLICATION_ID\" in AndroidManifest.xml cannot be empty.")
            }
            if (appId == "YOUR_ADMOB_APP_ID" || appId == "ca-app-pub-xxxxxxxxxxxxxxxx~yyyyyyyyyy") {
                Log.w(
                    "MRGService",
                    "[MRGSUmp] android:name=\"com.google.android.gms.ads.APPLICATION_ID\" is still set to example placeholder."
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w(
                "MRGService",
                "[MRGSUmp] Could not access ApplicationInfo to verify android:name=\"com.google.android.gms.ads.APPLICATION_ID\", cause: $e"
            )
        }

        // Only DefaultSetupParams instances pass; this runs after the manifest check, so a
        // manifest error is reported first.
        if (setupParams !is DefaultSetupParams) {
            throw IllegalArgumentException("Use MRGSUmpSetupParams#newBuilder() to create an instance.")
        }

        // Repeat calls reuse the cached ConsentInformation, so context keeps the application
        // context from the first activity passed in.
        val ump = consentInformation ?: run {
            UserMessagingPlatform.getConsentInformation(activity).also { ump ->
                context = activity.applicationContext
                consentInformation = ump
            }
        }

        // setup returns at once, and runSetup then runs on the background scope with the activity,
        // so its outcome is not reported through this call.
        scope.launch {
            runSetup(this@MRGSUmpImpl, setupParams, ump, activity)
        }
    }

    override fun isPrivacyOptionsRequired(): Boolean {
        Log.d("MRGService", "[MRGSUmp] #isPrivacyOptionsRequired")
        if (consentInformation == null) {
            Log.w("MRGService", "[MRGSUmp] #isPrivacyOptionsRequired returned incorrect data cause: UMP wasn't initialized")
        }
        val ump = consentInformation ?: return false
        return (ump.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
    }

    override fun shouldUserStatusBeCollected(): Boolean {
        Log.d("MRGService", "[MRGSUmp] #shouldUserStatusBeCollected")
        if (consentInformation == null) {
            Log.w("MRGService", "[MRGSUmp] #shouldUserStatusBeCollected returned incorrect data cause: UMP wasn't initialized")
        }
        val ump = consentInformation ?: return false
        return (ump.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
    }

    override fun hasAcceptedAgreement(): Boolean {
        Log.d("MRGService", "[MRGSUmp] #hasAcceptedAgreement")
        if (consentInformation == null) {
            Log.w("MRGService", "[MRGSUmp] #hasAcceptedAgreement returned incorrect data cause: UMP wasn't initialized")
        }
        val ump = consentInformation ?: return false
        return (ump.consentStatus == ConsentInformation.ConsentStatus.OBTAINED)
    }

    override fun hasAcceptedPersonalizedAdvertising(): Boolean {
        Log.d("MRGService", "[MRGSUmp] #hasAcceptedPersonalizedAdvertising")
        if (consentInformation == null) {
            Log.w("MRGService", "[MRGSUmp] #hasAcceptedPersonalizedAdvertising returned incorrect data cause: UMP wasn't initialized")
        }
        val ump = consentInformation ?: return false
        // When consent is not required, personalized ads count as accepted and the stored string
        // is not checked.
        if (ump.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return true
        }

        // Purposes 1, 3 and 4 must all be granted: "1011" passes because indices 0, 2 and 3 are
        // '1', "1101" fails on purpose 3, and an empty string fails.
        val context = context
        return ConsentUtils2.hasPurposeConsent(context, 1) &&
                ConsentUtils2.hasPurposeConsent(context, 3) &&
                ConsentUtils2.hasPurposeConsent(context, 4)
    }

    override fun hasAcceptedAdvertising(): Boolean {
        Log.d("MRGService", "[MRGSUmp] #hasAcceptedAdvertising")
        if (consentInformation == null) {
            Log.w("MRGService", "[MRGSUmp] #hasAcceptedAdvertising returned incorrect data cause: UMP wasn't initialized")
        }
        val ump = consentInformation ?: return false
        if (ump.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return true
        }
        // Only the first character, purpose 1, is checked: "1000" gives true, while "0111" or a
        // missing key gives false.
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val consentString = sp.getString("IABTCF_PurposeConsents", "").orEmpty()
        return consentString.isNotEmpty() && consentString[0] == '1'
    }

    override fun showNotice(activity: Activity, callback: Consumer<MRGSError?>) {
        Log.d("MRGService", "[MRGSUmp] #showNotice")
        ThreadUtils.runOnUiThread {
            activity.showNoticeForm(callback)
        }
    }

    override fun showPreferences(activity: Activity, callback: Consumer<MRGSError?>) {
        Log.d("MRGService", "[MRGSUmp] #showPreferences")
        ThreadUtils.runOnUiThread {
            activity.showPrivacyOptionsForm(callback)
        }
    }

    override fun setOnUmpListener(listener: MRGSUmpListener?) {
        Log.d("MRGService", "[MRGSUmp] #setOnUmpListener: $listener")
        listenerHolder.listener = listener
    }

    override fun reset() {
        Log.d("MRGService", "[MRGSUmp] #reset")
        // Cancels the setup job and clears the state, params and listener flags.
        // consentInformation, context and firebaseConsentApplied are kept, and
        // consentInformation.reset() clears the consent that UMP has stored.
        job?.cancel(null)
        job = null
        state.set(SetupState.NONE)
        consentInformation?.reset()
        listenerHolder.ready = false
        listenerHolder.consentStatusReceived = false
        listenerHolder.skipReason = null
        setupParams = null
    }

    private fun Activity.showNoticeForm(consumer: Consumer<MRGSError?>) {
        val ump = consentInformation
        // The status is read before the form opens because the form changes it. Metrics and
        // onConsentChanged run only if consent was REQUIRED beforehand and the form closed without
        // error.
        val shouldMetricsBeSent = (ump?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { formError: FormError? ->
            Log.d("MRGService", "[MRGSUmp] #showNotice completed $formError")
            if (formError == null && shouldMetricsBeSent) {
                consentLogger.value.add(0)
                onConsentChanged(successfully = true)
            }
            // A FormError becomes an MRGSError with domain com.google and the same code and
            // message; success passes null, and the callback runs in both cases.
            val error =
                formError?.let { MRGSError("com.google", it.errorCode, it.message) }
            consumer.accept(error)
        }
    }

    private fun Activity.showPrivacyOptionsForm(consumer: Consumer<MRGSError?>) {
        UserMessagingPlatform.showPrivacyOptionsForm(this) { formError: FormError? ->
            Log.d("MRGService", "[MRGSUmp] #showPreferences completed $formError")
            // Unlike the notice form, success here records codes 0 and 9 and calls
            // onConsentChanged whatever the earlier status was.
            if (formError == null) {
                consentLogger.value.apply {
                    add(0)
                    add(9)
                }
                onConsentChanged(successfully = true)
            }

            val error =
                formError?.let { MRGSError("com.google", it.errorCode, it.message) }
            consumer.accept(error)
        }
    }

    internal fun onConsentChanged(successfully: Boolean) {
        // Stops if setup never ran or the status is UNKNOWN or REQUIRED, so the event, metrics,
        // Firebase step and listener call happen only once consent is settled.
        val ump = consentInformation ?: return
        Log.d("MRGService", "[MRGSUmp] #onConsentChanged: ${ump.consentStatus}")
        when (ump.consentStatus) {
            ConsentInformation.ConsentStatus.UNKNOWN, ConsentInformation.ConsentStatus.REQUIRED -> return
        }
        ConsentEvents.publish(ConsentStatus.FINISHED)

        // When successfully is false, metrics are skipped, but the event is still published,
        // Firebase consent is still applied and the listener is still notified.
        if (successfully) {
            consentLogger.value.run {
                val metricsContext = this@MRGSUmpImpl.context
                add(1)
                val metricsSharedPrefs = PreferenceManager.getDefaultSharedPreferences(metricsContext)
                // Reads the four TCF strings, and a missing key becomes an empty string.
                val consentData = arrayOf(
                    "IABTCF_PurposeConsents",
                    "IABTCF_PurposeLegitimateInterests",
                    "IABTCF_VendorConsents",
                    "IABTCF_VendorLegitimateInterests",
                ).map { key ->
                    metricsSharedPrefs.getString(key, "").orEmpty()
                }
                // Classifies by the digits across all four strings: "111" and "11" give
                // ACCEPTED_ALL, "000" gives DECLINED_ALL, "110" gives PARTIAL, and all-empty gives
                // DECLINED_ALL. Non-empty strings that contain neither '0' nor '1' fall to
                // PARTIAL.
                val acceptanceLevel = if (consentData.any { it.isNotEmpty() }) {
                    val containsDeclined = consentData.any { it.contains('0') }
                    val containsAccepted = consentData.any { it.contains('1') }
                    when {
                        !containsDeclined && containsAccepted -> AcceptanceLevel.ACCEPTED_ALL
                        containsDeclined && !containsAccepted -> AcceptanceLevel.DECLINED_ALL
                        else -> AcceptanceLevel.PARTIAL
                    }
                } else {
                    AcceptanceLevel.DECLINED_ALL
                }
                // Metric codes 2..4 follow the declaration order of AcceptanceLevel
                when (acceptanceLevel.ordinal) {
                    // An ordinal above 2 reaches the else branch and throws
                    // NoWhenBranchMatchedException out of onConsentChanged.
                    0 -> add(2)
                    1 -> add(3)
                    2 -> add(4)
                    else -> throw NoWhenBranchMatchedException()
                }

                // Codes 6, 7 and 8 are added independently for purposes 1, 3 and 4: "1011" records
                // all three, while "1101" records only 6 and 8.
                if (ConsentUtils2.hasPurposeConsent(metricsContext, 1)) {
                    add(6)
                }

                if (ConsentUtils2.hasPurposeConsent(metricsContext, 3)) {
                    add(7)
                }

                if (ConsentUtils2.hasPurposeConsent(metricsContext, 4)) {
                    add(8)
                }
            }
        }

        // Firebase consent is applied only when the params enable it, and compareAndSet lets
        // repeated or concurrent calls apply it only once. If setupParams is null, as after reset,
        // the step is skipped and the flag stays false.
        val params = setupParams
        if (params?.isFirebaseConsentSettingEnabled == true && firebaseConsentApplied.compareAndSet(
                false, true
            )
        ) {
            applyFirebaseConsent(context)
        }

        // This runs last, after the event and the Firebase step, whether or not metrics were
        // recorded.
        listenerHolder.onConsentStatusReceived()
    }

    companion object {
        /**
         * Looks up FirebaseAnalytics by name, so a missing class or method is caught along with
         * any other failure and only logged. getInstance is static, so it is invoked with a null
         * receiver, and Boolean.TYPE selects the overload that takes a primitive boolean.
         */
        private fun applyFirebaseConsent(context: Context) {
            try {
                val analyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
                val analytics = analyticsClass
                    .getMethod("getInstance", Context::class.java)
                    .invoke(null, context)
                analyticsClass
                    .getMethod("setAnalyticsCollectionEnabled", java.lang.Boolean.TYPE)
                    .invoke(analytics, true)
                Log.d("MRGService", "[MRGSUmp] FirebaseAnalytics#setAnalyticsCollectionEnabled was called via reflection")
            } catch (ex: Throwable) {
                Log.w("MRGService", "[MRGSUmp] FirebaseAnalytics#setAnalyticsCollectionEnabled via reflection failed, cause: $ex")
            }
        }
    }
}
