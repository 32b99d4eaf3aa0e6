/*
 * Pushes consent choices into Firebase Analytics purely through reflection, with no compile-time
 * dependency on Firebase. The analytics flag maps to ANALYTICS_STORAGE and the ad flag to three ad
 * consent types. Each enum constant is looked up by name, and the resulting map goes to the
 * FirebaseAnalytics instance's setConsent. Reflection failures are logged rather than thrown.
 */
package games.my.mrgs.didomi.internal

import android.content.Context
import android.util.Log

import androidx.annotation.RestrictTo

import games.my.mrgs.internal.MRGSReflection

/**
 * The class lookup runs once, on first access, and its result is cached for the process.
 */
private val firebaseAnalyticsLibAvailable: Lazy<Boolean> = lazy {
    MRGSReflection.classExists("com.google.firebase.analytics.FirebaseAnalytics")
}

internal fun isFirebaseAnalyticsLibAvailable(): Boolean {
    return firebaseAnalyticsLibAvailable.value
}

/**
 * Returns null when the static call throws, and this result becomes the receiver for setConsent
 * below.
 */
internal fun getFirebaseInstance(context: Context): Any? {
    return try {
        MRGSReflection.invokeStaticMethodWithResult(
            "com.google.firebase.analytics.FirebaseAnalytics",
            "getInstance",
            arrayOf<Class<*>>(Context::class.java),
            context,
        )
    } catch (t: Throwable) {
        Log.e("MRGSDidomi", "Couldn't call FirebaseAnalytics#getInstance(Context)", t)
        null
    }
}

/**
 * Returns null when the constant can't be resolved, so the caller simply omits that entry.
 */
private fun getConsentType(analogueOf: String): Enum<*>? {
    return try {
        MRGSReflection.getEnumValue("com.google.firebase.analytics.FirebaseAnalytics\$ConsentType", analogueOf)
    } catch (t: Throwable) {
        Log.e("MRGSDidomi", "Couldn't get FirebaseAnalytics.ConsentType", t)
        null
    }
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal fun setConsent(context: Context, analyticsGranted: Boolean, adGranted: Boolean) {
    // Maps ConsentType to ConsentStatus and holds zero to four entries. For example,
    // analyticsGranted=false and adGranted=true gives ANALYTICS_STORAGE=DENIED and GRANTED for
    // AD_STORAGE, AD_USER_DATA and AD_PERSONALIZATION.
    val params = mutableMapOf<Enum<*>, Enum<*>>()

    val analyticsStatusName = if (analyticsGranted) "GRANTED" else "DENIED"
    try {
        val analyticsStatus = MRGSReflection.getEnumValue("com.google.firebase.analytics.FirebaseAnalytics\$ConsentStatus", analyticsStatusName)
        if (analyticsStatus != null) {
            getConsentType("ANALYTICS_STORAGE")?.let {
                params.put(it, analyticsStatus)
            }
        }
    } catch (t: Throwable) {
        Log.e("MRGSDidomi", "Couldn't get FirebaseAnalytics.ConsentStatus", t)
    }

    val adStatusName = if (adGranted) "GRANTED" else "DENIED"
    // Resolved in its own try, so a failure here keeps the analytics entry already added.
    try {
        val adStatus = MRGSReflection.getEnumValue("com.google.firebase.analytics.FirebaseAnalytics\$ConsentStatus", adStatusName)
        if (adStatus != null) {
            getConsentType("AD_STORAGE")?.let {
                params.put(it, adStatus)
            }
            getConsentType("AD_USER_DATA")?.let {
                params.put(it, adStatus)
            }
            getConsentType("AD_PERSONALIZATION")?.let {
                params.put(it, adStatus)
            }
        }
    } catch (t: Throwable) {
        Log.e("MRGSDidomi", "Couldn't get FirebaseAnalytics.ConsentStatus", t)
    }

    // Skips the Firebase call entirely when no constant could be resolved.
    if (params.isEmpty()) {
        Log.d("MRGSDidomi", "FirebaseAnalytics#setConsent skipped, cause: params is empty.")
        return
    }

    try {
        Log.d("MRGSDidomi", "FirebaseAnalytics#setConsent: $params")
        MRGSReflection.invokeMethod(
            getFirebaseInstance(context),
            "setConsent",
            arrayOf<Class<*>>(Map::class.java),
            params,
        )
    } catch (t: Throwable) {
        Log.e("MRGSDidomi", "FirebaseAnalytics#setConsent failed, cause: ", t)
    }
}
