/*
 * Passes Didomi consent results and MRGS skip and finish events on to Firebase Analytics, and
 * emits a ConsentStatus on EventFlows.dropOldestFlow. On each consent change, the two tracked
 * vendor ids that are enabled are saved to preferences. They are then turned into setConsent
 * flags. On a timeout skip, the saved set is read back to rebuild consent. All Firebase calls run
 * only when analyticsAllowed is true and the Firebase Analytics library is present.
 */
package games.my.mrgs.didomi.internal

import android.util.Log
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.MRGSDidomiListener
import games.my.mrgs.internal.bus.data.ConsentStatus
import games.my.mrgs.internal.EventFlows
import games.my.mrgs.internal.MRGSReflection
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import java.util.LinkedHashSet
import util.SharedPreferencesWrapper

@RestrictTo(RestrictTo.Scope.LIBRARY)
class FirebaseConsentListener internal constructor(private val didomi: Didomi) : EventListener(), MRGSDidomiListener {

    /**
     * Defaults to false, so no Firebase call is made until a caller sets it. The status emissions
     * still happen.
     */
    var analyticsAllowed = false

    override fun consentChanged(event: ConsentChangedEvent) {
        // receive additional didomi vendors
        val enabledVendors = didomi.userStatus.vendors.global.enabled
        // Only the two tracked ids are saved, whatever other vendors are enabled.
        val vendors = LinkedHashSet<String>()
        if (enabledVendors.contains("google")) {
            vendors.add("google")
        }
        if (enabledVendors.contains("c:googleana-4TXnJigR")) {
            vendors.add("c:googleana-4TXnJigR")
        }

        // stored for the case when initialization is skipped later
        val editor = SharedPreferencesWrapper.getPreferences("UserDefaultsKey").edit()
        editor.putStringSet("didomi.enabled_vendors", vendors)
        // commit writes synchronously, so the set is on disk before consent is applied.
        editor.commit()
        // Consent is applied from the full enabled set, not from the saved subset.
        applyFirebaseConsent(enabledVendors)
    }

    private fun applyAnalyticsCollection() {
        if (analyticsAllowed && isFirebaseAnalyticsLibAvailable()) {
            val context = MRGService.getAppContext()
            if (context == null) {
                Log.e("MRGSDidomi", "Couldn't set FirebaseAnalyticsCollectionEnabled, cause: context is null.")
                return
            }
            try {
                // The call goes through reflection on the instance from getFirebaseInstance. Any
                // failure is logged and not thrown.
                Log.d("MRGSDidomi", "FirebaseAnalytics#setAnalyticsCollectionEnabled: true")
                // Equivalent to: firebaseAnalytics.setAnalyticsCollectionEnabled(true)
                MRGSReflection.invokeMethod(
                    getFirebaseInstance(context),
                    "setAnalyticsCollectionEnabled",
                    arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!),
                    true
                )
            } catch (t: Throwable) {
                Log.e("MRGSDidomi", "FirebaseAnalytics#setAnalyticsCollectionEnabled failed, cause: ", t)
            }
        }
    }

    private fun applyFirebaseConsent(enabledVendors: Set<String>) {
        if (analyticsAllowed && isFirebaseAnalyticsLibAvailable()) {
            val context = MRGService.getAppContext()
            if (context == null) {
                Log.e("MRGSDidomi", "Couldn't set FirebaseAnalytics consent, cause: context is null.")
                return
            }
            // The first flag comes from the analytics vendor id and the second from the google
            // vendor. For example, an enabled set holding only the google vendor gives false,
            // true.
            setConsent(
                context,
                enabledVendors.contains("c:googleana-4TXnJigR"),
                enabledVendors.contains("google")
            )
        }
    }

    //*****************************************************************************************//
    //                               MRGSDidomiListener                                        //
    //*****************************************************************************************//

    override fun onInitializationSkipped(reason: MRGSDidomi.InitializationSkipReason) {
        // The status is emitted before the gate below, so it goes out even when Firebase is not
        // used.
        EventFlows.dropOldestFlow.tryEmit(
            when (reason) {
                MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY -> ConsentStatus.NOT_TCF_COUNTRY
                MRGSDidomi.InitializationSkipReason.TIMEOUT -> ConsentStatus.TIMEOUT
            }
        )
        if (analyticsAllowed && isFirebaseAnalyticsLibAvailable()) {
            val context = MRGService.getAppContext()
            if (context == null) {
                Log.e("MRGSDidomi", "Couldn't call FirebaseAnalytics, cause: context is null.")
                return
            }
            // Collection is enabled before consent is set, for both skip reasons.
            applyAnalyticsCollection()
            when (reason) {
                MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY -> {
                    // Outside TCF countries both consent flags are granted without reading any
                    // saved vendors.
                    setConsent(context, true, true)
                }

                MRGSDidomi.InitializationSkipReason.TIMEOUT -> {
                    // Defaults to empty, so with nothing saved, or when reading fails, both
                    // consent flags end up false.
                    var enabledVendors: Set<String>? = emptySet()
                    try {
                        enabledVendors = SharedPreferencesWrapper.getPreferences("UserDefaultsKey")
                            .getStringSet("didomi.enabled_vendors", enabledVendors)
                    } catch (e: Throwable) {
                        MRGSLog.error("Exception ", e)
                    }
                    applyFirebaseConsent(enabledVendors!!)
                }
            }
        }
    }

    override fun onReceiveConsentStatus() {
        // FINISHED is emitted first. Collection is then enabled, but consent itself is set only in
        // consentChanged.
        EventFlows.dropOldestFlow.tryEmit(ConsentStatus.FINISHED)
        applyAnalyticsCollection()
    }

}
